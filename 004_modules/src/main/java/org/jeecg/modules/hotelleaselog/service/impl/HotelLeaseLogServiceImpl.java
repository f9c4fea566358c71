/*
 * Implements the lease log service on top of the MyBatis-Plus ServiceImpl and adds a paged lookup
 * by user, lease flag and status that forwards to the mapper.
 */
package org.jeecg.modules.hotelleaselog.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelleaselog.entity.HotelLeaseLog;
import org.jeecg.modules.hotelleaselog.mapper.HotelLeaseLogMapper;
import org.jeecg.modules.hotelleaselog.service.IHotelLeaseLogService;
import org.springframework.stereotype.Service;

/**
 * @Description: hotel_lease_log
 */
@Service
public class HotelLeaseLogServiceImpl extends ServiceImpl<HotelLeaseLogMapper, HotelLeaseLog> implements IHotelLeaseLogService {


    /**
     * 客户租赁日志
     *
     * @param page
     * @param userId
     * @param leaseFlag
     * @param status
     * @return
     */
    @Override
    public IPage<HotelLeaseLog> myLeaseLogPage(Page<HotelLeaseLog> page, String userId, Integer leaseFlag, Integer status) {
        // baseMapper is the HotelLeaseLogMapper held by ServiceImpl; the page object goes first so
        // MyBatis-Plus can apply paging, and the three filters pass through unchanged.
        return baseMapper.myLeaseLogPage(page, userId, leaseFlag, status);
    }
}
