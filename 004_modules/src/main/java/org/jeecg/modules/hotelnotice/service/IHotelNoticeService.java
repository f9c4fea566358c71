/*
 * Service contract for HotelNotice: standard IService CRUD plus getNotice returning one notice.
 */
package org.jeecg.modules.hotelnotice.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelnotice.entity.HotelNotice;

/**
 * @Description: hotel_notice
 */
public interface IHotelNoticeService extends IService<HotelNotice> {
    HotelNotice getNotice();
}
