/*
 * MyBatis-Plus mapper for hotel order detail rows: generic CRUD from BaseMapper plus one list
 * query taking an id parameter.
 */
package org.jeecg.modules.hotelorderdetail.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelorderdetail.entity.HotelOrderDetail;

public interface HotelOrderDetailMapper extends BaseMapper<HotelOrderDetail> {

	List<HotelOrderDetail> getOrderDetailList(@Param("id") String id);
}
