/*
 * Runnable counterpart of AsyncCallable: captures the caller's subject, tenant, tenant-ignore
 * flag, parent-tenant snapshot and token when constructed, restores them on the worker thread in
 * run, and clears them afterwards. A second constructor builds the delegate from a bean, a method
 * name and arguments, calling them through ReflectionUtil. Failures of the delegate are logged and
 * rethrown to the executing thread.
 */
package org.jeecg.common.util.async;

import cn.hutool.core.util.StrUtil;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.common.util.TokenUtils;
import org.jeecg.config.mybatis.ParentTenantContextHolder;
import org.jeecg.config.mybatis.TenantIgnoreContext;
import org.jeecg.config.oss.OssConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装Runnable对象，使在异步线程中可以使用shiro登录用户
 */
public class AsyncRunnable implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncRunnable.class);

    /**
     * 子线程并不会集成父线程中的ThreadLocal信息，租户ID
     */
    private final String tenant;

    /**
     * 子线程并不会集成父线程中的ThreadLocal信息，是否忽略租户检查
     */
    private final Boolean tenantIgnore;

    /**
     * 子线程并不会集成父线程中的ThreadLocal信息，父租户上下文快照
     */
    private final ParentTenantContextHolder.Snapshot snapshot;

    /**
     * 需要被异步的 Runnable
     */
    private final Runnable delegate;

    /**
     * 子线程并不会集成父线程中的登录信息，需要登录的对象
     */
    private final Subject subject;

    /**
     * 子线程并不会集成父线程中的ThreadLocal信息，TOKEN信息
     */
    private final String token;


    /**
     *
     * @param delegate 实际的 Runnable 接口
     */
    public AsyncRunnable(Runnable delegate) {
        this.delegate = delegate;
        this.tenant = TenantContext.getTenant();
        this.tenantIgnore = TenantIgnoreContext.get();
        this.subject = SecurityUtils.getSubject();
        // Same token choice as in AsyncCallable: the request token wins, otherwise whatever
        // UserTokenContext holds on the caller thread.
        String tokenByRequest = TokenUtils.getTokenByRequest();
        if (tokenByRequest == null) {
            this.token = UserTokenContext.getToken();
        } else {
            this.token = tokenByRequest;
        }
        this.snapshot = ParentTenantContextHolder.snapshot();
    }

    /**
     * 支持通过反射内容执行方法以及方法参数
     * @param bean 响应的对象
     * @param method 异步执行的方法名
     * @param args 异步执行的方法的参数
     */
    public AsyncRunnable(Object bean, String method, Object[] args) {
        // The method lookup and call happen only when the task runs, so a missing method or a
        // failing target surfaces on the worker thread as a RuntimeException wrapping the checked
        // exception.
        this.delegate = () -> {
            try {
                ReflectionUtil.invokeMethod(bean,method,args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        this.tenant = TenantContext.getTenant();
        this.tenantIgnore = TenantIgnoreContext.get();
        this.subject = SecurityUtils.getSubject();
        String tokenByRequest = TokenUtils.getTokenByRequest();
        if (tokenByRequest == null) {
            this.token = UserTokenContext.getToken();
        } else {
            this.token = tokenByRequest;
        }
        this.snapshot = ParentTenantContextHolder.snapshot();
    }

    @Override
    public void run() {
        try {
            // A failed bind is only logged, so the task runs without a login subject instead of
            // being dropped.
            if (subject != null) {
                try {
                    ThreadContext.bind(subject); // 用于获取登录用户对象，在异步中使用
                } catch (Exception e) {
                    // 绑定失败时仅记录警告，继续执行任务
                    LOGGER.warn(OssConfiguration.core_m_m("17QCJEnZ9sKTKK9jRLt2NRhzJ0NhtBWEAWbcBz5PdU6DnSaSdBtLEZJ0WAtGMMMpU2nIwGWmN/NMs7aBUmQUWQ=="), e.getMessage());
                }
            }

            if (StrUtil.isNotEmpty(token)) {
                // 设置 JWT 令牌，用于身份验证
                UserTokenContext.setToken(this.token);
            }
            // 传递租户ID到子线程,防止子线程操作跨租户多租户无效
            if (this.tenant != null) {
                // A null tenant is cleared explicitly, so the worker never runs under a tenant
                // left over from a previous task on the same thread.
                TenantContext.setTenant(this.tenant);
            } else {
                TenantContext.clear();
            }

            // 传递是否忽略租户检查到子线程
            if (this.tenantIgnore != null) {
                TenantIgnoreContext.set(this.tenantIgnore);
            }

            //  恢复父租户上下文
            if (snapshot != null) {
                ParentTenantContextHolder.restore(snapshot);
            }

            // 在异步线程中执行实际的 Runnable 逻辑
            delegate.run();
        } catch (Throwable t) {
            // Throwable is caught so that anything, Error included, is logged, then rethrown
            // unchanged; throw t compiles here because the try body can only throw unchecked
            // exceptions.
            LOGGER.error(SysOperationHistory.core_m_m("SkYwwlNuQWL+bE7+x7gFqMoneJ3yO5+0R2gdIDvH2to="), t.getMessage(), t);
            throw t;
        } finally {
            // 清理租户上下文,避免内存泄漏
            TenantContext.clear();
            TenantIgnoreContext.clear();
            ParentTenantContextHolder.clear();
            UserTokenContext.remove();
            // Each Shiro cleanup sits in its own try so a failure cannot stop the next one or
            // replace the delegate's exception; remove drops every resource bound to the thread,
            // not only the subject.
            try {
                ThreadContext.unbindSubject(); // 清理Subject
            } catch (Exception ignored) {}
            try {
                ThreadContext.remove(); // 清理整个线程上下文
            } catch (Exception ignored) {}
        }

    }
}
