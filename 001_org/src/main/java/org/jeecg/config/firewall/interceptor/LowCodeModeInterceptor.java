/*
 * Rejects every request it is mapped to. It writes a 403 error carrying the request URI through
 * JwtUtil and returns false, so the handler never runs.
 */
package org.jeecg.config.firewall.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jeecg.common.system.util.JwtUtil;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 低代码模式拦截器：拒绝访问 LowCodeUrlsEnum 中的低代码接口（403）
 */
public class LowCodeModeInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        JwtUtil.responseError(response, HttpServletResponse.SC_FORBIDDEN, request.getRequestURI());
        return false;
    }
}
