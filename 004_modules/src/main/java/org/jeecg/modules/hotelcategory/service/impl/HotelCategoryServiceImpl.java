package org.jeecg.modules.hotelcategory.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelcategory.entity.HotelCategory;
import org.jeecg.modules.hotelcategory.mapper.HotelCategoryMapper;
import org.jeecg.modules.hotelcategory.service.IHotelCategoryService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_category
 */
@Service
public class HotelCategoryServiceImpl extends ServiceImpl<HotelCategoryMapper, HotelCategory> implements IHotelCategoryService {

}
