package org.jeecg.modules.hotelgoods.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelgoods.entity.HotelGoods;

/**
 * @Description: hotel_goods
 */
public interface IHotelGoodsService extends IService<HotelGoods> {

}
