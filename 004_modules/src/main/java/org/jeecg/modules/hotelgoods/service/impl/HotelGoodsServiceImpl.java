package org.jeecg.modules.hotelgoods.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelgoods.entity.HotelGoods;
import org.jeecg.modules.hotelgoods.mapper.HotelGoodsMapper;
import org.jeecg.modules.hotelgoods.service.IHotelGoodsService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_goods
 */
@Service
public class HotelGoodsServiceImpl extends ServiceImpl<HotelGoodsMapper, HotelGoods> implements IHotelGoodsService {

}
