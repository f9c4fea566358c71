/*
 * Picks the datasource for each request from the current tenant. preHandle pushes a datasource key
 * onto DynamicDataSourceContextHolder before the handler runs, and afterCompletion clears the
 * holder when the request ends.
 */
package org.jeecg.config.mybatis.interceptor;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgCloudException;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 根据redis中指定租户的数据库，切换数据源
 */
public class DynamicDatasourceInterceptor implements HandlerInterceptor {

    @Resource
    private RedisUtil redisUtil;

    private static final Logger LOG = LoggerFactory.getLogger(DynamicDatasourceInterceptor.class);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // request uri
        String requestURI = request.getRequestURI();
        LOG.info(MessagePushDto.core_m_m(""), requestURI);
        // 获取当前租户名称
        String tenant = TenantContext.getTenant();
        // 获取当前租户数据源信息
        String tenantDs = (String) redisUtil.get("" + tenant);
        // 默认数据源
        String ds = JeecgCloudException.core_m_m("");
        // The Redis key is built from the tenant id, and a null tenant is concatenated as the text
        // null. When the value is absent or empty the default key stays, and a non-String value
        // fails the cast above.
        if (StringUtils.isNotEmpty(tenantDs)) {
            ds = tenantDs;
        }
        // 切换数据源
        DynamicDataSourceContextHolder.push(ds);
        LOG.info(MessagePushDto.core_m_m(""), ds);
        // Always true, so the request goes on even when no tenant-specific datasource is found.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Spring calls this even when the handler threw, so the pushed key does not stay on the
        // thread after the request.
        DynamicDataSourceContextHolder.clear();
    }
}
