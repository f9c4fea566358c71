package org.jeecg.modules.hotelcategoryitem.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelcategoryitem.entity.HotelCategoryItem;
import org.jeecg.modules.hotelcategoryitem.mapper.HotelCategoryItemMapper;
import org.jeecg.modules.hotelcategoryitem.service.IHotelCategoryItemService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_category_item
 */
@Service
public class HotelCategoryItemServiceImpl extends ServiceImpl<HotelCategoryItemMapper, HotelCategoryItem> implements IHotelCategoryItemService {

}
