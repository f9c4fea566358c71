package org.jeecg.modules.hotelcoupon.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelcoupon.entity.HotelCoupon;

/**
 * @Description: hotel_coupon
 */
public interface HotelCouponMapper extends BaseMapper<HotelCoupon> {

}
