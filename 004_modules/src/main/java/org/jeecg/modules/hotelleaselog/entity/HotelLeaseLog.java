package org.jeecg.modules.hotelleaselog.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: hotel_lease_log
 */
@Data
public class HotelLeaseLog {

    /**主键*/
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /**用户id*/
    @Excel(name = "用户id", width = 15)
    private String userId;
    /**店铺id*/
    @Excel(name = "店铺id", width = 15)
    private String shopId;
    /**订单id*/
    @Excel(name = "订单id", width = 15)
    private String orderId;
    /**商品id*/
    @Excel(name = "商品id", width = 15)
    private String goodsId;
    /**规格id*/
    @Excel(name = "规格id", width = 15)
    private String skuId;
    /**商品名称*/
    @Excel(name = "商品名称", width = 15)
    private String goodsName;
    /**商品图片*/
    @Excel(name = "商品图片", width = 15)
    private String goodsPic;
    /**规格*/
    @Excel(name = "规格", width = 15)
    private String sku;
    /**分类id*/
    @Excel(name = "分类id", width = 15)
    private String categoryId;
    /**数量*/
    @Excel(name = "数量", width = 15)
    private Integer num;
    /**价格*/
    @Excel(name = "价格", width = 15)
    private BigDecimal price;
    /**状态*/
    @Excel(name = "状态", width = 15)
    private Integer status;
    /**租赁标识*/
    @Excel(name = "租赁标识", width = 15)
    private Integer leaseFlag;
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
