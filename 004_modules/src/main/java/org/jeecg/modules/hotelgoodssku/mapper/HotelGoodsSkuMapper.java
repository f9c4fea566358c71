package org.jeecg.modules.hotelgoodssku.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelgoodssku.entity.HotelGoodsSku;

/**
 * @Description: hotel_goods_sku
 */
public interface HotelGoodsSkuMapper extends BaseMapper<HotelGoodsSku> {

    /**
     * 小程序查询根据商品id规格
     * @param goodsId
     * @return
     */
    HotelGoodsSku getHotelGoodsSkuOne(@Param("goodsId") String goodsId);
}
