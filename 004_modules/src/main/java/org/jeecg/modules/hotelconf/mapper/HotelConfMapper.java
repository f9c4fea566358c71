/*
 * Data-access contract for HotelConf rows, extending the generic CRUD mapper with one
 * name-to-String lookup.
 */
package org.jeecg.modules.hotelconf.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelconf.entity.HotelConf;

public interface HotelConfMapper extends BaseMapper<HotelConf> {
    String getConf(@Param("name")String name);
}
