package org.jeecg.modules.hotelshoplog.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelshoplog.entity.HotelShopLog;
import org.jeecg.modules.hotelshoplog.mapper.HotelShopLogMapper;
import org.jeecg.modules.hotelshoplog.service.IHotelShopLogService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_shop_log
 */
@Service
public class HotelShopLogServiceImpl extends ServiceImpl<HotelShopLogMapper, HotelShopLog> implements IHotelShopLogService {

}
