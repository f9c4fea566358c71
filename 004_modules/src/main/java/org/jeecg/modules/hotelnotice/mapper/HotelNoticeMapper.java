package org.jeecg.modules.hotelnotice.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelnotice.entity.HotelNotice;

/**
 * @Description: hotel_notice
 */
public interface HotelNoticeMapper extends BaseMapper<HotelNotice> {
    /**
     * This method has no SQL annotation, so its statement comes from mapper XML. A single-entity
     * return allows at most one matching row.
     */
    public HotelNotice getNotice();
}
