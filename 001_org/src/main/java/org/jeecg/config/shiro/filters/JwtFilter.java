/*
 * Gates each request on a successful Shiro login from the token header, with a tenant held in a
 * thread-local for the request's duration.
 */
package org.jeecg.config.shiro.filters;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.TenantConstant;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.TokenUtils;
import org.jeecg.config.shiro.JwtToken;

/**
 * JWT 过滤器：请求头 tenantId 设为本次请求的租户（TenantContext，请求结束时清除），
 * 把请求头 X-Access-Token 中的令牌作为 JwtToken 交给 ShiroRealm 登录，
 * 失败时返回 401（ShiroRealm 已写出响应或设了状态码，如租户不符的 432，时不再重复写）
 */
public class JwtFilter extends AccessControlFilter {

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // The tenant is set before login so ShiroRealm, and any query it runs, already sees it; a
        // missing header stores null.
        TenantContext.setTenant(((HttpServletRequest) request).getHeader(TenantConstant.TENANT_ID));
        String token = TokenUtils.getTokenByRequest((HttpServletRequest) request);
        try {
            getSubject(request, response).login(new JwtToken(token));
            return true;
        } catch (AuthenticationException e) {
            // The 401 is written only if nothing was committed and the status is still 200, e.g. a
            // 432 set by the realm is left as it is.
            if (!response.isCommitted() && ((HttpServletResponse) response).getStatus() == HttpServletResponse.SC_OK) {
                JwtUtil.responseError((HttpServletResponse) response, HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
            }
            return false;
        }
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) {
        // isAccessAllowed has already written any error response, so denial here just stops the
        // filter chain.
        return false;
    }

    @Override
    public void afterCompletion(ServletRequest request, ServletResponse response, Exception exception) {
        // Runs after the request whether or not login succeeded, so the thread-local tenant does
        // not carry over to the next request on this pooled thread.
        TenantContext.clear();
    }
}
