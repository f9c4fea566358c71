/*
 * Service contract for hotel orders: on top of IService's generic CRUD it exposes the single-order
 * lookups and the paged log query with the same parameters as HotelOrderMapper.
 */
package org.jeecg.modules.hotelorder.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelorder.entity.HotelOrder;

public interface IHotelOrderService extends IService<HotelOrder> {

	HotelOrder getOrderOne(String id,String userId);
	HotelOrder getOrderOne2(String id,String userId);
	IPage<HotelOrder> getOrderLogPage(Page<HotelOrder> page, String userId, Integer type,String uid);

	/**
	 * The user id comes first here, the reverse of getOrderOne.
	 */
	HotelOrder getOrderByUserIdById(String userId, String id);
}
