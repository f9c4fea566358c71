package org.jeecg.modules.hotelbanner.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelbanner.entity.HotelBanner;

/**
 * @Description: hotel_banner
 */
public interface IHotelBannerService extends IService<HotelBanner> {

}
