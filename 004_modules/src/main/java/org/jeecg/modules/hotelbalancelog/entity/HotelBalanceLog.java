package org.jeecg.modules.hotelbalancelog.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: hotel_balance_log
 */
@Data
public class HotelBalanceLog {

    /**主键*/
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /**用户id*/
    @Excel(name = "用户id", width = 15)
    private String userId;
    /**金额*/
    @Excel(name = "金额", width = 15)
    private BigDecimal balance;
    /**用户余额*/
    @Excel(name = "用户余额", width = 15)
    private BigDecimal userBalance;
    /**类型*/
    @Excel(name = "类型", width = 15)
    private Integer type;
    /**标题*/
    @Excel(name = "标题", width = 15)
    private String title;
    /**支付方式*/
    @Excel(name = "支付方式", width = 15)
    private Integer payType;
    /**平台服务费*/
    @Excel(name = "平台服务费", width = 15)
    private BigDecimal platformServicePrice;
    /**订单id*/
    @Excel(name = "订单id", width = 15)
    private String orderId;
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
