package org.jeecg.modules.hotelorderlog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelorderlog.entity.HotelOrderLog;

/**
 * @Description: hotel_order_log
 */
public interface HotelOrderLogMapper extends BaseMapper<HotelOrderLog> {

}
