package org.jeecg.modules.hotelgoods.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelgoods.entity.HotelGoods;

/**
 * @Description: hotel_goods
 */
public interface HotelGoodsMapper extends BaseMapper<HotelGoods> {

}
