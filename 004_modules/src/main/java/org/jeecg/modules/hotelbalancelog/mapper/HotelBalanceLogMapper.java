package org.jeecg.modules.hotelbalancelog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelbalancelog.entity.HotelBalanceLog;

/**
 * @Description: hotel_balance_log
 */
public interface HotelBalanceLogMapper extends BaseMapper<HotelBalanceLog> {

}
