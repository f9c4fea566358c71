/*
 * Implements the config service by forwarding each call to the mapper and adding the tenant read
 * from TenantContext at call time, so results depend on the tenant set for the calling thread.
 */
package org.jeecg.enhancements.modules.sys_response_msg_config.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Map;

import org.jeecg.common.config.TenantContext;
import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;
import org.jeecg.enhancements.modules.sys_response_msg_config.mapper.SysResponseMsgConfigMapper;
import org.jeecg.enhancements.modules.sys_response_msg_config.service.ISysResponseMsgConfigService;
import org.springframework.stereotype.Service;

/**
 * 返回值对应信息配置表 服务实现类
 *
 */
@Service
public class SysResponseMsgConfigServiceImpl extends ServiceImpl<SysResponseMsgConfigMapper, SysResponseMsgConfig> implements ISysResponseMsgConfigService {

    @Override
    public SysResponseMsgConfig getRespConfigByCode(int code) {
        // The code is passed through unchanged; if no row matches, the mapper's null reaches the
        // caller.
        return baseMapper.getRespConfigByCode(code, TenantContext.getTenant());
    }

    @Override
    public IPage<SysResponseMsgConfig> listByTenant(IPage<SysResponseMsgConfig> page, Map<String, Object> params) {
        // Params reach the query under the name params, and the page filled by the mapper is
        // returned as is.
        return baseMapper.listByTenant(page, TenantContext.getTenant(), params);
    }

}
