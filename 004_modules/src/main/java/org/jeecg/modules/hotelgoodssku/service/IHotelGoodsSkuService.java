package org.jeecg.modules.hotelgoodssku.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelgoodssku.entity.HotelGoodsSku;

/**
 * @Description: hotel_goods_sku_对应的service声明方法
 */
public interface IHotelGoodsSkuService extends IService<HotelGoodsSku> {


    /**
     * 小程序查询根据商品id规格
     * @param goodsId
     * @return
     */
    HotelGoodsSku getHotelGoodsSkuOne(String goodsId);
}
