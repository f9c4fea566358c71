package org.jeecg.modules.hotelorderlog.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelorderlog.entity.HotelOrderLog;
import org.jeecg.modules.hotelorderlog.mapper.HotelOrderLogMapper;
import org.jeecg.modules.hotelorderlog.service.IHotelOrderLogService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_order_log
 */
@Service
public class HotelOrderLogServiceImpl extends ServiceImpl<HotelOrderLogMapper, HotelOrderLog> implements IHotelOrderLogService {

}
