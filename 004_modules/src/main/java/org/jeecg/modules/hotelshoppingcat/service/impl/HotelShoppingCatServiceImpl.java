package org.jeecg.modules.hotelshoppingcat.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelshoppingcat.entity.HotelShoppingCat;
import org.jeecg.modules.hotelshoppingcat.mapper.HotelShoppingCatMapper;
import org.jeecg.modules.hotelshoppingcat.service.IHotelShoppingCatService;
import org.springframework.stereotype.Service;

/**
 * @Description: 购物车
 */
@Service
public class HotelShoppingCatServiceImpl extends ServiceImpl<HotelShoppingCatMapper, HotelShoppingCat> implements IHotelShoppingCatService {

}
