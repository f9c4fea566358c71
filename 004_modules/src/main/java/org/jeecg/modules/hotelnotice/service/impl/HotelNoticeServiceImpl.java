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

    /**
     * This delegates straight to the mapper. Which notice is returned is decided entirely by the
     * mapper's SQL statement, not here.
     */
    @Override
    public HotelNotice getNotice() {
        return hotelNoticeMapper.getNotice();
    }
}
