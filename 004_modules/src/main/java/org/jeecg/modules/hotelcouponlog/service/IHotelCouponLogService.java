package org.jeecg.modules.hotelcouponlog.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelcouponlog.entity.HotelCouponLog;

/**
 * @Description: hotel_coupon_log
 */
public interface IHotelCouponLogService extends IService<HotelCouponLog> {

}
