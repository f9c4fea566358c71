/*
 * Service contract for response message config rows; unlike the mapper, neither method takes a
 * tenant id, so the implementation must supply the current tenant itself.
 */
package org.jeecg.enhancements.modules.sys_response_msg_config.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Map;

import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;

/**
 * 返回值对应信息配置表 服务类
 *
 */
public interface ISysResponseMsgConfigService extends IService<SysResponseMsgConfig> {

    SysResponseMsgConfig getRespConfigByCode(int code);

    IPage<SysResponseMsgConfig> listByTenant(IPage<SysResponseMsgConfig> page, Map<String, Object> params);
}
