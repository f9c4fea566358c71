/*
 * Finds the response message configured for a numeric code within the current tenant, reading a
 * Redis cache first and falling back to the config service. Keys have the form
 * sys:response:msg:<tenant>:<code>, so tenant "1" and code 500 give "sys:response:msg:1:500".
 */
package org.jeecg.common.util;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;
import org.jeecg.enhancements.modules.sys_response_msg_config.service.ISysResponseMsgConfigService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 返回信息工具类
 */
public class ResponseMsgUtils {

    private static final Logger log = LoggerFactory.getLogger(ResponseMsgUtils.class);

    private static final String KEY_PREFIX = "sys:response:msg:";

    /**
     * Only configs found in the service are cached; for an unknown code the service is queried
     * again on every call, and a new default object carrying the code and a default message is
     * returned, never null.
     */
    public static SysResponseMsgConfig getRespConfigByCode(int respCode) {
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
        String key = KEY_PREFIX + TenantContext.getTenant() + ":" + respCode;
        String respConfigStr = (String) redisUtil.get(key);
        // A missing or empty cache entry falls through to the service lookup.
        if (StrUtil.isNotEmpty(respConfigStr)) {
            return JSONUtil.toBean(respConfigStr, SysResponseMsgConfig.class);
        }
        ISysResponseMsgConfigService responseMsgConfigService = SpringContextUtils.getBean(ISysResponseMsgConfigService.class);
        SysResponseMsgConfig respConfig = responseMsgConfigService.getRespConfigByCode(respCode);
        if (null != respConfig) {
            redisUtil.set(key, JSONUtil.toJsonStr(respConfig));
        } else {
            // 如果未配置，打印日志
            log.error("未找到对应的返回信息配置，code=" + respCode);
            // 返回默认的信息
            respConfig = new SysResponseMsgConfig();
            respConfig.setRespCode(respCode);
            respConfig.setRespMsg(DynamicTableConstant.core_m_B(""));
        }
        return respConfig;
    }

}
