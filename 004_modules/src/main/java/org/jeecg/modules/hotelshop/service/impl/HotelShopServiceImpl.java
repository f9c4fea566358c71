/*
 * Spring service built on MyBatis-Plus ServiceImpl, which supplies baseMapper and the inherited
 * CRUD methods.
 */
package org.jeecg.modules.hotelshop.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelshop.entity.HotelShop;
import org.jeecg.modules.hotelshop.mapper.HotelShopMapper;
import org.jeecg.modules.hotelshop.service.IHotelShopService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_shop
 */
@Service
public class HotelShopServiceImpl extends ServiceImpl<HotelShopMapper, HotelShop> implements IHotelShopService {

    @Override
    public HotelShop getDistance(double lat, double lng) {
        // Passes the coordinates unchanged to the mapper's custom query; no validation or rounding
        // happens here.
        return this.baseMapper.getDistance(lat, lng);
    }

}
