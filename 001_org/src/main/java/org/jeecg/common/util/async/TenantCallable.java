/*
 * Wraps a Callable so it runs with the tenant, Shiro subject and user token that were current when
 * the wrapper was built. The constructor snapshots all three on the creating thread. call binds
 * them onto the executing thread, delegates, and unbinds them in a finally block. The token comes
 * from the current request, or from UserTokenContext if the request yields none.
 */
package org.jeecg.common.util.async;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.util.concurrent.Callable;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.aspect.AutoLogAspect;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.MyClassLoader;
import org.jeecg.common.util.TokenUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callable wrapper, which wraps the current tenant information
 */
public class TenantCallable<V> implements Callable<V> {

    private static final Logger log = LoggerFactory.getLogger(TenantCallable.class);
    private final Callable<V> callable;
    private final String tenant;

    private final Subject subject;

    private final String token;

    /**
     * Build this on the thread whose context should be carried over, because every field is read
     * from that thread here.
     */
    public TenantCallable(Callable<V> callable) {
        this.callable = callable;
        this.tenant = TenantContext.getTenant();
        this.subject = SecurityUtils.getSubject();
        String tokenByRequest = TokenUtils.getTokenByRequest();
        if (tokenByRequest == null) {
            tokenByRequest = UserTokenContext.getToken();
        }
        this.token = tokenByRequest;
    }

    @Override
    public V call() throws Exception {
        try {
            // The principal goes through a JSON round trip only to log a name and tenant id. If
            // anything here throws, such as a null principal, the error is logged, the bind below
            // is skipped, and the task still runs.
            LoginUser loginUser = JSONUtil.toBean(JSONUtil.toJsonStr(subject.getPrincipal()), LoginUser.class);
            log.debug(MyClassLoader.decodeString(""), Thread.currentThread().getName(), loginUser.getRealname(), loginUser.getActiveTenantId());
            ThreadContext.bind(subject);
            log.debug(AutoLogAspect.decodeString(""), Thread.currentThread().getName(), loginUser.getRealname(), loginUser.getActiveTenantId());
        } catch (Exception e) {
            log.error(MyClassLoader.decodeString(""), e.getMessage());
            e.printStackTrace();
        }

        // A null or empty token is not set, so whatever token this thread already had stays until
        // the finally block removes it.
        if (StrUtil.isNotEmpty(this.token)) {
            UserTokenContext.setToken(this.token);
        }

        // The tenant is set unconditionally, even when it was null at capture time.
        TenantContext.setTenant(this.tenant);

        try {
            return this.callable.call();
        } finally {
            // 任务结束（含抛出异常）时清理租户、令牌与登录主体，不留给线程上的后续任务
            TenantContext.clear();
            UserTokenContext.remove();
            ThreadContext.unbindSubject();
        }
    }

}
