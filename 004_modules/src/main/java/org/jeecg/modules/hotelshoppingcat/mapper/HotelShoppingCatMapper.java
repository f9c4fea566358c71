/*
 * Data access for shopping cart rows, combining BaseMapper's generic CRUD on HotelShoppingCat with
 * one paged per-user query.
 */
package org.jeecg.modules.hotelshoppingcat.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelshoppingcat.entity.HotelShoppingCat;
import org.jeecg.modules.hotelshoppingcat.resp.ShoppingCartPageResp;

/**
 * @Description: 购物车
 */
public interface HotelShoppingCatMapper extends BaseMapper<HotelShoppingCat> {
    /**
     * Binds the userId argument under the name userId for the mapped statement.
     */
    IPage<ShoppingCartPageResp> getShoppingCartPage(Page<ShoppingCartPageResp> page, @Param("userId") String userId);
}
