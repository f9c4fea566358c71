/*
 * Spring service for HotelNotice. Its CRUD methods come from ServiceImpl, and getNotice hands off
 * to the mapper's custom getNotice query.
 */
package org.jeecg.modules.hotelnotice.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import org.jeecg.modules.hotelnotice.entity.HotelNotice;
import org.jeecg.modules.hotelnotice.mapper.HotelNoticeMapper;
import org.jeecg.modules.hotelnotice.service.IHotelNoticeService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_notice
 */
@Service
public class HotelNoticeServiceImpl extends ServiceImpl<HotelNoticeMapper, HotelNotice> implements IHotelNoticeService {

    @Resource
    private HotelNoticeMapper hotelNoticeMapper;

    @Override
    public HotelNotice getNotice() {
        // The mapper's result is returned as is, null included.
        return hotelNoticeMapper.getNotice();
    }
}
