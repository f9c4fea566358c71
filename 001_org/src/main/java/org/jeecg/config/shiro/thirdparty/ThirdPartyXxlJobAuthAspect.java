/*
 * Runs around every XxlJob-annotated method and gives the job thread a temporary login identity
 * before the job body executes. The user name and tenant ID come first from the XxlJobHelper job
 * parameter, then from any String argument that parses as JSON, and otherwise from defaults. A JWT
 * token and a LoginUser are written to Redis, and the token and tenant go into thread contexts. A
 * Shiro subject is bound to the thread when a SecurityManager can be found. After the job runs,
 * the finally block always unbinds the subject, clears the contexts and deletes the Redis keys,
 * whether the job succeeded or threw.
 */
package org.jeecg.config.shiro.thirdparty;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.lang.reflect.Method;

import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.common.constant.VxeSocketConst;
import org.jeecg.common.es.QueryStringBuilder;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.SpringContextUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 拦截 xxljob 定时任务：执行前为当前线程构造登录用户、token 和租户上下文，
 * 执行后清理线程上下文及相关缓存。
 */
@Aspect
@Component
public class ThirdPartyXxlJobAuthAspect {
    private static final Logger LOG = LoggerFactory.getLogger(ThirdPartyXxlJobAuthAspect.class);

    /**
     * Matches any method carrying the XxlJob annotation, so every scheduled handler passes through
     * the advice below.
     */
    @Pointcut("@annotation(com.xxl.job.core.handler.annotation.XxlJob)")
    public void logPointCut() {
    }

    /**
     * Returns the target's result unchanged; the target's exception is rethrown after logging.
     */
    @Around("logPointCut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        MethodSignature ms = (MethodSignature) point.getSignature();
        Method method = ms.getMethod();
        XxlJob xxlJobAnnotation = method.getAnnotation(XxlJob.class);
        String xxlJobTaskName = null;
        if (xxlJobAnnotation != null) {
            xxlJobTaskName = xxlJobAnnotation.value();
        }
        Object[] rawArgs = point.getArgs();
        // Read from the executor's per-thread job context for the current run; it may be null or
        // blank.
        String rawJobParam = XxlJobHelper.getJobParam();
        // 如果切点方法声明了一个 String 参数但是传进来的是 null，这里进行兜底
        Object[] args = resolveArgs(method, rawArgs, rawJobParam);

        // ==== 解析任务参数中的用户信息和租户信息 ====
        String parsedUserName = null;
        String parsedTenantId = null;

        // 先从本次任务参数中解析用户名和租户 ID
        JSONObject jobParamJson = this.parseParamJson(rawJobParam, xxlJobTaskName);
        // A job-param value is kept only when non-empty, so a blank field leaves the earlier value
        // in place.
        if (jobParamJson != null) {
            String u = jobParamJson.getString(VxeSocketConst.core_m_m(""));
            String t = jobParamJson.getString("tenantId");
            if (StrUtil.isNotEmpty(u)) {
                parsedUserName = u;
            }
            if (StrUtil.isNotEmpty(t)) {
                parsedTenantId = t;
            }
        }

        // 再从 String 类型的方法参数里解析，解析到的非空值会覆盖前面的结果
        for (Object arg : args) {
            if (arg instanceof String param) {
                JSONObject json = this.parseParamJson(param, xxlJobTaskName);
                if (json == null) {
                    continue;
                }
                String u = json.getString(QueryStringBuilder.core_m_m(""));
                String t = json.getString("tenantId");
                if (StrUtil.isNotEmpty(u)) {
                    parsedUserName = u;
                }
                if (StrUtil.isNotEmpty(t)) {
                    parsedTenantId = t;
                }
            }
        }

        // 实在解析不到，再退回默认值：基于任务名生成用户名、空字符串做租户
        if (StrUtil.isEmpty(parsedUserName)) {
            parsedUserName = "" + xxlJobTaskName;
        }
        if (StrUtil.isEmpty(parsedTenantId)) {
            parsedTenantId = "";
        }

        final String userName = parsedUserName;
        final String tenantId = parsedTenantId;

        // 获取 redis 实例
        RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);

        // 构建用户登录 token
        String userToken = JwtUtil.sign(userName, VxeSocketConst.core_m_m(""));
        // The token is stored under its own prefixed key with itself as the value, with an expiry
        // of 5 * 60 * 1000 = 300000 in RedisUtil's unit. The finally block deletes it.
        redisUtil.set("prefix_user_token:" + userToken, userToken);
        // 设置超时时间
        redisUtil.expire("prefix_user_token:" + userToken, 5 * 60 * 1000);

        // 构造登录用户信息，同时绑定租户信息
        LoginUser loginUser = new LoginUser();
        // Active and login tenant are both set to the resolved tenant, so either lookup gives the
        // same ID.
        loginUser.setUsername(userName);
        loginUser.setPassword(QueryStringBuilder.core_m_m(""));
        loginUser.setStatus(1);
        loginUser.setActiveTenantId(tenantId);
        loginUser.setLoginTenantId(tenantId);

        // 构造 token 认证信息对象
        SimpleAuthenticationInfo authenticationInfo =
                new SimpleAuthenticationInfo(loginUser, "", userName);

        // 缓存登录用户信息
        String userEncryptCacheKey = "sys:cache:encrypt:user::" + userName;
        // Keyed by user name rather than token, with the same expiry; the finally block removes
        // it.
        redisUtil.set(userEncryptCacheKey, loginUser);
        redisUtil.expire(userEncryptCacheKey, 5 * 60 * 1000);

        // 将用户 token 设置到当前线程上下文
        UserTokenContext.setToken(userToken);
        // 将当前租户 ID 绑定到当前线程上下文中，供其他地方使用
        TenantContext.setTenant(tenantId);

        // Any failure while binding the subject is logged and swallowed, so the job still runs,
        // just without a bound Shiro subject.
        try {
            // 尝试获取全局安全管理器对象
            org.apache.shiro.mgt.SecurityManager securityManager = ThreadContext.getSecurityManager();
            // When no SecurityManager is on the thread, the Spring bean is tried; if that also
            // fails, securityManager stays null.
            if (securityManager == null) {
                try {
                    securityManager = SpringContextUtils.getBean(org.apache.shiro.mgt.SecurityManager.class);
                } catch (Exception e) {
                    // 如果发生异常，记录异常信息
                    LOG.warn(VxeSocketConst.core_m_m(""), xxlJobTaskName, e.getMessage());
                }
            }

            if (securityManager != null) {
                // The subject is marked authenticated, with no host and no session, and uses the
                // LoginUser principals from authenticationInfo.
                DelegatingSubject subject = new DelegatingSubject(
                        authenticationInfo.getPrincipals(),
                        true,
                        null,
                        null,
                        securityManager
                );
                // 绑定当前委托对象到当前线程中
                ThreadContext.bind(subject);
            } else {
                // 安全管理器为空，记录警告信息
                LOG.warn(QueryStringBuilder.core_m_m(""), xxlJobTaskName);
            }
        } catch (Exception e) {
            // 捕获并处理异常，记录错误信息
            LOG.error(VxeSocketConst.core_m_m(""), xxlJobTaskName, ExceptionUtil.stacktraceToString(e));
        }

        // 实际执行被拦截的业务逻辑（targetMethod）
        Object result = null;
        try {
            // Passing args rather than the original arguments lets a job param filled in by
            // resolveArgs reach the target.
            result = point.proceed(args);
            this.handleResult(result);
        } catch (Throwable e) {
            // 业务异常记录日志，继续向上抛出让外部感知
            LOG.error(VxeSocketConst.core_m_m(""), xxlJobTaskName, e);
            // Rethrowing lets the scheduler see the failure; the finally block still cleans up
            // first.
            throw e;
        } finally {
            // 清理线程上下文及相关缓存
            try {
                // Cleanup errors are only logged, so they never replace the job's result or its
                // exception.
                ThreadContext.unbindSubject();
                ThreadContext.remove();
                TenantContext.clear();
                UserTokenContext.remove();
                redisUtil.del("prefix_user_token:" + userToken);
                // Also removes a token-keyed online cache entry that this method itself never
                // writes.
                redisUtil.del("sys:cache:encrypt:user:online::" + userToken);
                redisUtil.del(userEncryptCacheKey);
            } catch (Exception e) {
                LOG.error(QueryStringBuilder.core_m_m(""), xxlJobTaskName, ExceptionUtil.stacktraceToString(e));
            }
        }
        return result;
    }

    /**
     * 当业务方法返回 ReturnT 时，同步到 XxlJobHelper，让调度中心看到正确的执行结果
     */
    private void handleResult(Object result) {
        // Only ReturnT results are reported; for example, a code equal to SUCCESS_CODE calls
        // handleSuccess with its message, and any other code calls handleFail.
        if (result instanceof ReturnT) {
            ReturnT<?> returnT = (ReturnT<?>) result;
            String msg = returnT.getMsg();
            if (returnT.getCode() == ReturnT.SUCCESS_CODE) {
                XxlJobHelper.handleSuccess(msg);
            } else {
                XxlJobHelper.handleFail(msg);
            }
        }
    }

    /**
     * 尝试从一个字符串中解析为 JSON 对象，解析失败时返回 null
     */
    private JSONObject parseParamJson(String param, String xxlJobTaskName) {
        // Null, empty or whitespace-only input gives null without logging; a parse error is logged
        // with the task name and also gives null.
        if (StrUtil.isBlank(param)) {
            return null;
        }
        String trimmed = param.trim();
        if (!trimmed.startsWith("") || !trimmed.endsWith("")) {
            return null;
        }
        try {
            return JSON.parseObject(trimmed);
        } catch (Exception e) {
            LOG.error(VxeSocketConst.core_m_m(""), xxlJobTaskName, ExceptionUtil.stacktraceToString(e));
            return null;
        }
    }

    /**
     * 当切点方法只声明了一个 String 参数且传入值为 null 时，
     * 把 rawJobParam 作为该 String 参数的值填入
     */
    private Object[] resolveArgs(Method method, Object[] rawArgs, String rawJobParam) {
        // A null argument array becomes an empty array, so the caller's loop and proceed get zero
        // arguments. For example, handler(String p) called with null while the job param is
        // {"tenantId":"5"} proceeds with that JSON string instead.
        if (rawArgs == null) {
            return new Object[0];
        }
        Class<?>[] paramTypes = method.getParameterTypes();
        // 只有单个 String 参数，且调用方传进来的是 null
        if (rawArgs.length == 1
                && paramTypes.length == 1
                && String.class.equals(paramTypes[0])
                && rawArgs[0] == null
                && StrUtil.isNotEmpty(rawJobParam)) {
            return new Object[]{rawJobParam};
        }
        return rawArgs;
    }
}
