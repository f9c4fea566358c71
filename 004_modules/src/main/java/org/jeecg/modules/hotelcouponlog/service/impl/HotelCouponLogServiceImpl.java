package org.jeecg.modules.hotelcouponlog.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelcouponlog.entity.HotelCouponLog;
import org.jeecg.modules.hotelcouponlog.mapper.HotelCouponLogMapper;
import org.jeecg.modules.hotelcouponlog.service.IHotelCouponLogService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_coupon_log
 */
@Service
public class HotelCouponLogServiceImpl extends ServiceImpl<HotelCouponLogMapper, HotelCouponLog> implements IHotelCouponLogService {

}
