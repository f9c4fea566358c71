/*
 * MyBatis-Plus mapper for hotel orders: BaseMapper supplies generic CRUD, and the declared methods
 * add custom order queries whose arguments reach the SQL under their @Param names.
 */
package org.jeecg.modules.hotelorder.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelorder.entity.HotelOrder;

public interface HotelOrderMapper extends BaseMapper<HotelOrder> {

	/** 获取某个订单.
	 */
	HotelOrder getOrderOne(@Param("id") String id,@Param("userId")String userId);
	/** 获取某个订单.
	 */
	HotelOrder getOrderOne2(@Param("id") String id,@Param("userId")String userId);

	List<HotelOrder> getOrderPage(@Param("id") String id);

	IPage<HotelOrder> getOrderLogPage(Page<HotelOrder> page, @Param("userId") String userId, @Param("type") Integer type,@Param("uid") String uid);

	HotelOrder getOrderByUserIdById(@Param("userId") String userId, @Param("id") String id);
}
