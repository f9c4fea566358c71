package org.jeecg.modules.hotelshoplog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelshoplog.entity.HotelShopLog;

/**
 * @Description: hotel_shop_log
 */
public interface HotelShopLogMapper extends BaseMapper<HotelShopLog> {

}
