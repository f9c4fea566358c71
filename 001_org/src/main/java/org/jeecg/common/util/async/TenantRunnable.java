/*
 * Wraps a Runnable so that the creating thread's tenant, Shiro subject and user token are in place
 * on whichever thread runs it. All three are captured in the constructor, installed at the start
 * of run, and removed in finally once the delegate returns or throws. The request token is
 * preferred, with UserTokenContext as the fallback.
 */
package org.jeecg.common.util.async;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.common.constant.FillRuleConstant;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.MgRestUtil;
import org.jeecg.common.util.TokenUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable wrapper, which wraps the current tenant information
 */
public class TenantRunnable implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(TenantRunnable.class);
    private final Runnable delegate;
    private final String tenant;

    private final Subject subject;

    private final String token;

    /**
     * Captures the context of the calling thread, so it must be constructed before the work is
     * handed to another thread.
     */
    public TenantRunnable(Runnable delegate) {
        this.delegate = delegate;
        this.tenant = TenantContext.getTenant();
        this.subject = SecurityUtils.getSubject();
        String tokenByRequest = TokenUtils.getTokenByRequest();
        if (tokenByRequest == null) {
            tokenByRequest = UserTokenContext.getToken();
        }
        this.token = tokenByRequest;
    }

    @Override
    public void run() {
        try {
            // Converting the principal to LoginUser serves only the debug logging. A failure
            // anywhere in this block is logged and leaves the subject unbound, but the delegate
            // still runs.
            LoginUser loginUser = JSONUtil.toBean(JSONUtil.toJsonStr(subject.getPrincipal()), LoginUser.class);
            log.debug(MgRestUtil.decodeString(""), Thread.currentThread().getName(), loginUser.getRealname(), loginUser.getActiveTenantId());
            ThreadContext.bind(subject);
            log.debug(FillRuleConstant.decodeString(""), Thread.currentThread().getName(), loginUser.getRealname(), loginUser.getActiveTenantId());
        } catch (Exception e) {
            log.error(MgRestUtil.decodeString(""), e.getMessage());
            e.printStackTrace();
        }

        // Skipping an empty token leaves any token already on the executing thread untouched until
        // cleanup.
        if (StrUtil.isNotEmpty(this.token)) {
            UserTokenContext.setToken(this.token);
        }

        TenantContext.setTenant(this.tenant);

        try {
            this.delegate.run();
        } finally {
            // 任务结束（含抛出异常）时清理租户、令牌与登录主体，不留给线程上的后续任务
            TenantContext.clear();
            UserTokenContext.remove();
            ThreadContext.unbindSubject();
        }
    }

}
