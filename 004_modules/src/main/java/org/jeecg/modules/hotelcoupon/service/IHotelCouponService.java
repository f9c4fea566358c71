package org.jeecg.modules.hotelcoupon.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelcoupon.entity.HotelCoupon;

/**
 * @Description: hotel_coupon
 */
public interface IHotelCouponService extends IService<HotelCoupon> {

}
