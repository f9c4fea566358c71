/*
 * Service contract for SysPreference that adds, beside the inherited IService operations, one
 * paged lookup taking a caller-built query wrapper.
 */
package org.jeecg.enhancements.modules.sys_preference.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.sys_preference.entity.SysPreference;

public interface ISysPreferenceService extends IService<SysPreference> {
    /**
     * The implementation below mutates the given wrapper, adding tenant conditions before
     * querying.
     */
    IPage<SysPreference> queryPreferenceWithTenant(IPage<SysPreference> page, QueryWrapper<SysPreference> queryWrapper);
}
