/*
 * Spring service that implements the hotel-order contract by passing each call unchanged to
 * HotelOrderMapper, reached through the baseMapper field ServiceImpl provides. No method adds
 * checks or transformations, so results come straight from the mapper's queries.
 */
package org.jeecg.modules.hotelorder.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelorder.entity.HotelOrder;
import org.jeecg.modules.hotelorder.mapper.HotelOrderMapper;
import org.jeecg.modules.hotelorder.service.IHotelOrderService;
import org.springframework.stereotype.Service;

@Service
public class HotelOrderServiceImpl extends ServiceImpl<HotelOrderMapper, HotelOrder> implements IHotelOrderService {

	@Override
	public HotelOrder getOrderOne(String id,String userId) {
		return baseMapper.getOrderOne(id,userId);
	}
	@Override
	public HotelOrder getOrderOne2(String id, String userId) {

		return baseMapper.getOrderOne2( id,userId);
	}

	@Override
	public IPage<HotelOrder> getOrderLogPage(Page<HotelOrder> page, String userId, Integer type,String uid) {

		// The caller's Page object goes through unchanged, so paging limits and totals are handled
		// by the mapper call.
		return baseMapper.getOrderLogPage(page,userId,type,uid);
	}

	@Override
	public HotelOrder getOrderByUserIdById(String userId, String id) {
		// Argument order is kept as user id then order id, matching the mapper signature.
		return baseMapper.getOrderByUserIdById(userId,id);
	}
}
