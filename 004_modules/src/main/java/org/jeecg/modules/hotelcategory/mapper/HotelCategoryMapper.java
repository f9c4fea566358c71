package org.jeecg.modules.hotelcategory.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelcategory.entity.HotelCategory;

/**
 * @Description: hotel_category
 */
public interface HotelCategoryMapper extends BaseMapper<HotelCategory> {

}
