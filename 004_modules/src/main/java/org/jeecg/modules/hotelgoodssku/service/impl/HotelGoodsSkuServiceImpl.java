package org.jeecg.modules.hotelgoodssku.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import org.jeecg.modules.hotelgoodssku.entity.HotelGoodsSku;
import org.jeecg.modules.hotelgoodssku.mapper.HotelGoodsSkuMapper;
import org.jeecg.modules.hotelgoodssku.service.IHotelGoodsSkuService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_goods_sku_实现类
 */
@Service
public class HotelGoodsSkuServiceImpl extends ServiceImpl<HotelGoodsSkuMapper, HotelGoodsSku> implements IHotelGoodsSkuService {


    @Resource
    private HotelGoodsSkuMapper hotelGoodsSkuMapper;


    /**
     * 小程序查询根据商品id规格
     *
     * @param goodsId
     * @return
     */
    @Override
    public HotelGoodsSku getHotelGoodsSkuOne(String goodsId) {
        // MyBatis returns null when no row matches; the select takes one sku of the goods.
        return hotelGoodsSkuMapper.getHotelGoodsSkuOne(goodsId);
    }
}
