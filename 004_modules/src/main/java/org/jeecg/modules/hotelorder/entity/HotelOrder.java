package org.jeecg.modules.hotelorder.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: hotel_order
 */
@Data
public class HotelOrder {

	/**主键*/
	@TableId(type = IdType.ASSIGN_ID)
	private String id;
	/**订单类型*/
	@Excel(name = "订单类型", width = 15)
	private Integer type;
	/**订单状态*/
	@Excel(name = "订单状态", width = 15)
	private Integer status;
	/**用户id*/
	@Excel(name = "用户id", width = 15)
	private String userId;
	/**店铺用户id*/
	@Excel(name = "店铺用户id", width = 15)
	private String shopId;
	/**租赁记录id*/
	@Excel(name = "租赁记录id", width = 15)
	private String leaseId;
	/**数量*/
	@Excel(name = "数量", width = 15)
	private Integer num;
	/**退换数量*/
	@Excel(name = "退换数量", width = 15)
	private Integer refundNum;
	/**订单支付金额*/
	@Excel(name = "订单支付金额", width = 15)
	private BigDecimal orderPay;
	/**原因*/
	@Excel(name = "原因", width = 15)
	private String reason;
	/**损物费*/
	@Excel(name = "损物费", width = 15)
	private BigDecimal reasonPrice;
	/**原因说明*/
	@Excel(name = "原因说明", width = 15)
	private String reasonInfo;
	/**原因图片*/
	@Excel(name = "原因图片", width = 15)
	private String reasonPic;
	/**联系电话*/
	@Excel(name = "联系电话", width = 15)
	private String reasonPhone;
	/**收货人*/
	@Excel(name = "收货人", width = 15)
	private String userName;
	/**收货电话*/
	@Excel(name = "收货电话", width = 15)
	private String userPhone;
	/**收货地址*/
	@Excel(name = "收货地址", width = 15)
	private String userAddress;
	/**审核结果（0 通过），只随请求提交，不存库*/
	@TableField(exist = false)
	private Integer audit;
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
