package org.jeecg.modules.hotelorderflow.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelorderflow.entity.HotelOrderFlow;

/**
 * @Description: hotel_order_flow
 */
public interface IHotelOrderFlowService extends IService<HotelOrderFlow> {

}
