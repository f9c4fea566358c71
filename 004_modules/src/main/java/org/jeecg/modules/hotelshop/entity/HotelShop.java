package org.jeecg.modules.hotelshop.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: hotel_shop
 */
@Data
public class HotelShop {

    /**主键*/
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /**店主用户id*/
    @Excel(name = "店主用户id", width = 15)
    private String userId;
    /**联系人*/
    @Excel(name = "联系人", width = 15)
    private String userName;
    /**电话*/
    @Excel(name = "电话", width = 15)
    private String phone;
    /**地址*/
    @Excel(name = "地址", width = 15)
    private String address;
    /**店铺平台扣点*/
    @Excel(name = "店铺平台扣点", width = 15)
    private BigDecimal rate;
    /**删除标识（0 正常）*/
    private Integer delFlag;
    /**创建人*/
    private String createBy;
    /**创建日期*/
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    /**更新人*/
    private String updateBy;
    /**更新日期*/
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;
}
