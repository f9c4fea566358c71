/*
 * Runs the tenant-scoped preference page query. It reads the current tenant from TenantContext,
 * adds conditions to the caller's wrapper, and may cut an order-by fragment out of the wrapper's
 * SQL segment. All of this is then passed to the mapper.
 */
package org.jeecg.enhancements.modules.sys_preference.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.common.config.TenantContext;
import org.jeecg.common.system.util.JeecgDataAutorUtils;
import org.jeecg.common.util.MyClassLoader;
import org.jeecg.enhancements.modules.sys_preference.entity.SysPreference;
import org.jeecg.enhancements.modules.sys_preference.mapper.SysPreferenceMapper;
import org.jeecg.enhancements.modules.sys_preference.service.ISysPreferenceService;
import org.springframework.stereotype.Service;

/**
 * 偏好设置
 */
@Service
public class SysPreferenceServiceImpl extends ServiceImpl<SysPreferenceMapper, SysPreference> implements ISysPreferenceService {

    @Override
    public IPage<SysPreference> queryPreferenceWithTenant(IPage<SysPreference> page, QueryWrapper<SysPreference> queryWrapper) {
        String tenantId = TenantContext.getTenant();
        String orderBySql = "";
        // Adds an equality to 0 only when the MyClassLoader.core_m_m column value is non-empty;
        // the caller's wrapper is changed in place.
        queryWrapper.eq(StrUtil.isNotEmpty(MyClassLoader.core_m_m("")), MyClassLoader.core_m_m(""), 0);
        queryWrapper.nested(wrapper -> {
            // Matches rows of the current tenant or with an empty or null tenant_id; nesting keeps
            // these ORs in parentheses so they cannot escape the earlier AND conditions.
            wrapper.eq("tenant_id", tenantId).or().eq("tenant_id", "").or().isNull("tenant_id");
        });
        // Read after the conditions above are added, so the segment includes them.
        String customSqlSegment = queryWrapper.getCustomSqlSegment();
        // orderBySql stays empty unless both checks pass; otherwise it is the tail of the segment
        // from where the MyClassLoader value first occurs.
        if (StrUtil.isNotEmpty(JeecgDataAutorUtils.core_m_m("")) && StrUtil.contains(customSqlSegment, JeecgDataAutorUtils.core_m_m(""))) {
            orderBySql = customSqlSegment.substring(customSqlSegment.indexOf(MyClassLoader.core_m_m("")));
        }
        return super.baseMapper.queryPreferenceWithTenant(page, queryWrapper, orderBySql, tenantId);
    }
}
