package org.jeecg.modules.hotelcategoryitem.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelcategoryitem.entity.HotelCategoryItem;

/**
 * @Description: hotel_category_item
 */
public interface HotelCategoryItemMapper extends BaseMapper<HotelCategoryItem> {

}
