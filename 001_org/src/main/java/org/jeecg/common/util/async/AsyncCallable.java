/*
 * Wraps a Callable so that it runs on a pool thread with the login subject, tenant, tenant-ignore
 * flag, parent-tenant snapshot and token of the thread that created it. The constructor reads
 * those ThreadLocal values, so it must run on the submitting thread; call writes them onto the
 * worker thread, runs the delegate and clears them in the finally block so a reused pool thread
 * does not keep another task's context.
 */
package org.jeecg.common.util.async;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.util.concurrent.Callable;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.common.flow.context.ErrorMapContext;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.TokenUtils;
import org.jeecg.config.mybatis.ParentTenantContextHolder;
import org.jeecg.config.mybatis.TenantIgnoreContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装Callable对象，使在异步线程中可以使用shiro登录用户
 *
 */
public class AsyncCallable<V> implements Callable<V> {

    /**
     * 子线程并不会集成父线程中的登录信息，需要登录的对象
     */
    private final Subject subject;

    /**
     * 需要被异步的 Callable
     */
    private final Callable<V> delegate;

    /**
     * 日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncCallable.class);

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
     * 子线程并不会集成父线程中的ThreadLocal信息，TOKEN信息
     */
    private final String token;

    /**
     *
     * @param delegate 实际的 Callable 接口
     */
    public AsyncCallable(Callable<V> delegate) {
        this.delegate = delegate;
        this.tenant = TenantContext.getTenant();
        this.subject = SecurityUtils.getSubject();
        this.tenantIgnore = TenantIgnoreContext.get();
        // The token from the current request wins; when there is none, the token already held in
        // UserTokenContext on the caller thread is used.
        String tokenByRequest = TokenUtils.getTokenByRequest();
        if (tokenByRequest == null) {
            this.token = UserTokenContext.getToken();
        } else {
            this.token = tokenByRequest;
        }
        this.snapshot = ParentTenantContextHolder.snapshot();
    }

    /**
     * 重写 call 方法，用于在异步线程中执行实际的 Callable 逻辑
     * @return 返回异步线程的返回值
     * @throws Exception 异常
     */
    @Override
    public V call() throws Exception {
        // 先绑定：读取用户信息失败时任务仍以提交者的主体运行
        ThreadContext.bind(subject); // 用于获取登录用户对象，在异步中使用
        // This block only logs who runs the task; the JSON round trip turns the principal into a
        // LoginUser whatever its class, and any failure here, including a principal that does not
        // convert, is logged and ignored so the task still runs.
        try {
            // 使用 Hutool 的 JSONUtil 将登录主体转换为 JSON 字符串
            String jsonStr = JSONUtil.toJsonStr(subject.getPrincipal());
            // 再将该 JSON 字符串转换回 LoginUser 对象
            LoginUser userInfo = JSONUtil.toBean(jsonStr, LoginUser.class);
            LOGGER.debug(ErrorMapContext.core_m_m("JhiKSZWNke9yaSGEV+32Y5gHhw49L6OIjMXF5+76bN7B9x2l51RyC84XAq6jLu8f6gQSfzkWTyfB+o6NQdYVJQ=="),
                    Thread.currentThread().getName(), userInfo.getRealname(),userInfo.getActiveTenantId());
            LOGGER.debug(ErrorMapContext.core_m_m("JhiKSZWNke9yaSGEV+32Y5gHhw49L6OIjMXF5+76bN4GJt8oTl6hgXbGi7CWDOqE4zfe7uwy96Ur+Mg0sSn3CA=="),
                    Thread.currentThread().getName(), userInfo.getRealname(),userInfo.getActiveTenantId());
        } catch (Exception e) {
            LOGGER.error(ErrorMapContext.core_m_m("x1ZpILUkVgbmEhYUStk4cSvsrg7V3KZsh94silohLdQ5LYABRLhKyP2b57edbO7F"), e.getMessage());
            e.printStackTrace();
        }

        if (StrUtil.isNotEmpty(token)) {
            // 设置 JWT 令牌，用于身份验证
            UserTokenContext.setToken(this.token);
        }

        // 传递租户ID到子线程
        TenantContext.setTenant(this.tenant);

        // 传递是否忽略租户检查到子线程
        if (this.tenantIgnore != null) {
            // Unlike the tenant, which is set even when null, the flag is only set when one was
            // captured; the finally block clears it either way.
            TenantIgnoreContext.set(this.tenantIgnore);
        }
        // 恢复父租户上下文
        if (snapshot != null) {
            ParentTenantContextHolder.restore(snapshot);
        }

        // Clearing happens whatever the delegate does; its exception passes through to the caller,
        // which in AsyncTaskUtil completes the future exceptionally.
        try {
            // 在异步线程中执行实际的 Callable 逻辑
            return delegate.call();
        } finally {
            // 清理租户上下文,避免内存泄漏
            TenantContext.clear();
            TenantIgnoreContext.clear();
            ParentTenantContextHolder.clear();
            UserTokenContext.remove();
            ThreadContext.unbindSubject();
        }
    }
}
