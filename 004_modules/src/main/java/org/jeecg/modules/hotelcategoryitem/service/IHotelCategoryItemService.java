package org.jeecg.modules.hotelcategoryitem.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelcategoryitem.entity.HotelCategoryItem;

/**
 * @Description: hotel_category_item
 */
public interface IHotelCategoryItemService extends IService<HotelCategoryItem> {

}
