package org.jeecg.modules.hotelshoppingcat.resp;

import org.jeecg.modules.hotelshoppingcat.entity.HotelShoppingCat;

/**
 * @Description: 购物车分页查询的一行（购物车记录）
 */
public class ShoppingCartPageResp extends HotelShoppingCat {

}
