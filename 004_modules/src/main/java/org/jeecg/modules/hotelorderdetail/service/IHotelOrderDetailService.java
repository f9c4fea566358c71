/*
 * Service contract for hotel order details, adding nothing beyond IService's generic CRUD.
 */
package org.jeecg.modules.hotelorderdetail.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelorderdetail.entity.HotelOrderDetail;

public interface IHotelOrderDetailService extends IService<HotelOrderDetail> {

}
