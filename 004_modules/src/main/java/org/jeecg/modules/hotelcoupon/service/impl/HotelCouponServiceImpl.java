package org.jeecg.modules.hotelcoupon.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelcoupon.entity.HotelCoupon;
import org.jeecg.modules.hotelcoupon.mapper.HotelCouponMapper;
import org.jeecg.modules.hotelcoupon.service.IHotelCouponService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_coupon
 */
@Service
public class HotelCouponServiceImpl extends ServiceImpl<HotelCouponMapper, HotelCoupon> implements IHotelCouponService {

}
