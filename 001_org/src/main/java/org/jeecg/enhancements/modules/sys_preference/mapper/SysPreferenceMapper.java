/*
 * MyBatis-Plus mapper for SysPreference rows that adds one paged query to the inherited CRUD
 * methods. The query's statement receives the caller's wrapper as ew, plus an order-by fragment
 * and the tenant id as named parameters.
 */
package org.jeecg.enhancements.modules.sys_preference.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import org.apache.ibatis.annotations.Param;
import org.jeecg.enhancements.modules.sys_preference.entity.SysPreference;

/**
 * 偏好设置
 */
public interface SysPreferenceMapper extends BaseMapper<SysPreference> {
    IPage<SysPreference> queryPreferenceWithTenant(IPage<SysPreference> page, @Param("ew") QueryWrapper<SysPreference> queryWrapper, @Param("orderBySql") String orderBySql, @Param("tenantId") String tenantId);
}
