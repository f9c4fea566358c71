package org.jeecg.modules.hotelorderflow.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelorderflow.entity.HotelOrderFlow;
import org.jeecg.modules.hotelorderflow.mapper.HotelOrderFlowMapper;
import org.jeecg.modules.hotelorderflow.service.IHotelOrderFlowService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_order_flow
 */
@Service
public class HotelOrderFlowServiceImpl extends ServiceImpl<HotelOrderFlowMapper, HotelOrderFlow> implements IHotelOrderFlowService {

}
