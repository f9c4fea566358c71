package org.jeecg.modules.hotelshoplog.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelshoplog.entity.HotelShopLog;

/**
 * @Description: hotel_shop_log
 */
public interface IHotelShopLogService extends IService<HotelShopLog> {

}
