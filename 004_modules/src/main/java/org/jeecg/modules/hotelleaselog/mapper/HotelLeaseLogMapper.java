package org.jeecg.modules.hotelleaselog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import org.apache.ibatis.annotations.Param;
import org.jeecg.modules.hotelleaselog.entity.HotelLeaseLog;

/**
 * @Description: hotel_lease_log
 */
public interface HotelLeaseLogMapper extends BaseMapper<HotelLeaseLog> {

    /**
     * 我的租赁日志
     *
     * @param page
     * @param userId
     * @param leaseFlag
     * @param status
     * @return
     */
    IPage<HotelLeaseLog> myLeaseLogPage(Page<HotelLeaseLog> page, @Param("userId") String userId,
                                        @Param("leaseFlag") Integer leaseFlag,
                                        @Param("status") Integer status);
}
