/*
 * MyBatis-Plus mapper for HotelOrderFlow that inherits generic CRUD from BaseMapper and adds one
 * list query keyed by a type value.
 */
package org.jeecg.modules.hotelorderflow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelorderflow.entity.HotelOrderFlow;

/**
 * @Description: hotel_order_flow
 */
public interface HotelOrderFlowMapper extends BaseMapper<HotelOrderFlow> {

    public List<HotelOrderFlow> getOrderFlowList(@Param("type") Integer type);
}
