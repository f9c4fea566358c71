package org.jeecg.modules.hotelshop.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelshop.entity.HotelShop;

/**
 * @Description: hotel_shop
 */
public interface HotelShopMapper extends BaseMapper<HotelShop> {
    /**
     * The names lat and lng are the names the mapped SQL binds to, so renaming them breaks that
     * binding.
     */
    HotelShop getDistance(@Param("lat") double lat, @Param("lng") double lng);

}
