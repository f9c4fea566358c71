package org.jeecg.modules.hotelshoppingcat.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelshoppingcat.entity.HotelShoppingCat;

/**
 * @Description: 购物车
 */
public interface IHotelShoppingCatService extends IService<HotelShoppingCat> {

}
