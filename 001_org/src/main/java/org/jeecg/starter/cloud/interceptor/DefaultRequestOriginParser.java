/*
 * Tells Sentinel's Spring MVC adapter where a request comes from: a non-empty "origin" request
 * parameter wins, and otherwise the client IP address from IpUtils is used.
 */
package org.jeecg.starter.cloud.interceptor;

import cn.hutool.core.util.StrUtil;

import com.alibaba.csp.sentinel.adapter.spring.webmvc_v6x.callback.RequestOriginParser;

import jakarta.servlet.http.HttpServletRequest;

import org.jeecg.common.util.IpUtils;
import org.springframework.stereotype.Component;

/**
 * 默认请求来源解析器
 *
 */
@Component
public class DefaultRequestOriginParser implements RequestOriginParser {
    @Override
    public String parseOrigin(HttpServletRequest request) {
        String origin = request.getParameter("origin");
        // Null and empty count as absent, but a whitespace-only value is still returned as the
        // origin.
        if (StrUtil.isNotEmpty(origin)) {
            return origin;
        }
        String ip = IpUtils.getIpAddr(request);
        return ip;
    }

}
