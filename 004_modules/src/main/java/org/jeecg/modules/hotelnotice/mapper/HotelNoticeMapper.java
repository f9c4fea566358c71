/*
 * MyBatis-Plus mapper giving HotelNotice inherited CRUD plus a custom getNotice single-record
 * query.
 */
package org.jeecg.modules.hotelnotice.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelnotice.entity.HotelNotice;

/**
 * @Description: hotel_notice
 */
public interface HotelNoticeMapper extends BaseMapper<HotelNotice> {
    public HotelNotice getNotice();
}
