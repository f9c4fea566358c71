package org.jeecg.modules.hotelorderdetail.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: hotel_order_detail
 */
@Data
public class HotelOrderDetail {

	/**主键*/
	@TableId(type = IdType.ASSIGN_ID)
	private String id;
	/**订单id*/
	@Excel(name = "订单id", width = 15)
	private String orderId;
	/**原订单明细id*/
	@Excel(name = "原订单明细id", width = 15)
	private String orderDetailId;
	/**租赁记录id*/
	@Excel(name = "租赁记录id", width = 15)
	private String leaseId;
	/**商品id*/
	@Excel(name = "商品id", width = 15)
	private String goodsId;
	/**商品名称*/
	@Excel(name = "商品名称", width = 15)
	private String goodsName;
	/**规格id*/
	@Excel(name = "规格id", width = 15)
	private String skuId;
	/**规格*/
	@Excel(name = "规格", width = 15)
	private String sku;
	/**图片*/
	@Excel(name = "图片", width = 15)
	private String pic;
	/**状态*/
	@Excel(name = "状态", width = 15)
	private Integer status;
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
