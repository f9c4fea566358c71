/*
 * Spring service for HotelConf that hands the name lookup straight to the mapper and inherits
 * generic CRUD from ServiceImpl.
 */
package org.jeecg.modules.hotelconf.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelconf.entity.HotelConf;
import org.jeecg.modules.hotelconf.mapper.HotelConfMapper;
import org.jeecg.modules.hotelconf.service.IHotelConfService;
import org.springframework.stereotype.Service;

@Service
public class HotelConfServiceImpl extends ServiceImpl<HotelConfMapper, HotelConf> implements IHotelConfService {
    @Override
    public String getConf(String name){
        // baseMapper is the HotelConfMapper held by ServiceImpl; the mapper's result, null
        // included, is returned unchanged.
        return baseMapper.getConf(name);
    }
}
