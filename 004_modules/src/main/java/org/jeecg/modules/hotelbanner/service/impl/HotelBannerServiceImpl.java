package org.jeecg.modules.hotelbanner.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelbanner.entity.HotelBanner;
import org.jeecg.modules.hotelbanner.mapper.HotelBannerMapper;
import org.jeecg.modules.hotelbanner.service.IHotelBannerService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_banner
 */
@Service
public class HotelBannerServiceImpl extends ServiceImpl<HotelBannerMapper, HotelBanner> implements IHotelBannerService {

}
