package org.jeecg.modules.hotelbalancelog.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelbalancelog.entity.HotelBalanceLog;

/**
 * @Description: hotel_balance_log
 */
public interface IHotelBalanceLogService extends IService<HotelBalanceLog> {

}
