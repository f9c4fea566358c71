package org.jeecg.modules.hotelbalancelog.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelbalancelog.entity.HotelBalanceLog;
import org.jeecg.modules.hotelbalancelog.mapper.HotelBalanceLogMapper;
import org.jeecg.modules.hotelbalancelog.service.IHotelBalanceLogService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_balance_log
 */
@Service
public class HotelBalanceLogServiceImpl extends ServiceImpl<HotelBalanceLogMapper, HotelBalanceLog> implements IHotelBalanceLogService {

}
