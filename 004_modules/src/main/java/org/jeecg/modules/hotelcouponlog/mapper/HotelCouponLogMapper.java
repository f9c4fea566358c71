package org.jeecg.modules.hotelcouponlog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelcouponlog.entity.HotelCouponLog;

/**
 * @Description: hotel_coupon_log
 */
public interface HotelCouponLogMapper extends BaseMapper<HotelCouponLog> {

}
