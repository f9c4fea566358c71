package org.jeecg.modules.hotelmemberaccount.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: 会员账户
 */
@Data
public class HotelMemberAccount {

    /**主键*/
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /**用户id*/
    @Excel(name = "用户id", width = 15)
    private String userId;
    /**店铺余额*/
    @Excel(name = "店铺余额", width = 15)
    private BigDecimal shopBalance;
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
