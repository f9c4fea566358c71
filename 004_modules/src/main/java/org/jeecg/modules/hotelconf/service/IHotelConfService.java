/*
 * Service contract for HotelConf rows that also exposes the name-to-String configuration lookup.
 */
package org.jeecg.modules.hotelconf.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelconf.entity.HotelConf;

public interface IHotelConfService extends IService<HotelConf> {
    String getConf(String name);
}
