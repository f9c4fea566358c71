package org.jeecg.modules.hotelorderlog.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelorderlog.entity.HotelOrderLog;

/**
 * @Description: hotel_order_log
 */
public interface IHotelOrderLogService extends IService<HotelOrderLog> {

}
