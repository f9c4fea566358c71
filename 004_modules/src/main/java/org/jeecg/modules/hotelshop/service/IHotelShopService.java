/*
 * Service contract for HotelShop: inherited MyBatis-Plus CRUD plus the lat/lng lookup.
 */
package org.jeecg.modules.hotelshop.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelshop.entity.HotelShop;

/**
 * @Description: hotel_shop
 */
public interface IHotelShopService extends IService<HotelShop> {
    HotelShop getDistance(double lat, double lng);
}
