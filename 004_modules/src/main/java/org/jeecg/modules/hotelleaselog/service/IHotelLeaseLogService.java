package org.jeecg.modules.hotelleaselog.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelleaselog.entity.HotelLeaseLog;

/**
 * @Description: hotel_lease_log
 */
public interface IHotelLeaseLogService extends IService<HotelLeaseLog> {

    /**
     * 客户租赁日志
     *
     * @param page
     * @param userId
     * @param leaseFlag
     * @param status
     * @return
     */
    IPage<HotelLeaseLog> myLeaseLogPage(Page<HotelLeaseLog> page, String userId, Integer leaseFlag, Integer status);
}
