/*
 * MyBatis-Plus mapper giving HotelShop the inherited CRUD operations plus one custom lookup.
 */
package org.jeecg.modules.hotelshop.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelshop.entity.HotelShop;

/**
 * @Description: hotel_shop
 */
public interface HotelShopMapper extends BaseMapper<HotelShop> {
    HotelShop getDistance(@Param("lat") double lat, @Param("lng") double lng);

}
