package org.jeecg.modules.hotelorderdetail.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelorderdetail.entity.HotelOrderDetail;
import org.jeecg.modules.hotelorderdetail.mapper.HotelOrderDetailMapper;
import org.jeecg.modules.hotelorderdetail.service.IHotelOrderDetailService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_order_detail
 */
@Service
public class HotelOrderDetailServiceImpl extends ServiceImpl<HotelOrderDetailMapper, HotelOrderDetail> implements IHotelOrderDetailService {

}
