package org.jeecg.modules.hotelbanner.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelbanner.entity.HotelBanner;

/**
 * @Description: hotel_banner
 */
public interface HotelBannerMapper extends BaseMapper<HotelBanner> {

}
