package org.jeecg.modules.hotelcategory.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelcategory.entity.HotelCategory;

/**
 * @Description: hotel_category
 */
public interface IHotelCategoryService extends IService<HotelCategory> {

}
