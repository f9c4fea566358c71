/*
 * Reads the login token from the X-Access-Token header and resolves a user from the Redis user
 * cache, falling back to CommonAPI. The no-argument variant reaches the current thread's request
 * through SpringContextUtils.
 */
package org.jeecg.common.util;

import jakarta.servlet.http.HttpServletRequest;

import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.system.vo.LoginUser;

/**
 * 请求中的登录令牌与登录用户
 */
public class TokenUtils {

    /** 令牌请求头 */
    private static final String X_ACCESS_TOKEN = "X-Access-Token";

    /** 登录用户缓存（ThirdPartyXxlJobAuthAspect 也写入） */
    private static final String USER_CACHE_PREFIX = "sys:cache:encrypt:user::";

    /**
     * 当前请求的令牌，无请求时为 null
     */
    public static String getTokenByRequest() {
        HttpServletRequest request = SpringContextUtils.getHttpServletRequest();
        return request == null ? null : getTokenByRequest(request);
    }

    public static String getTokenByRequest(HttpServletRequest request) {
        return request.getHeader(X_ACCESS_TOKEN);
    }

    /**
     * 登录用户：先取缓存，否则查库
     */
    public static LoginUser getLoginUser(String username, CommonAPI commonAPI, RedisUtil redisUtil) {
        Object cached = redisUtil.get(USER_CACHE_PREFIX + username);
        // A cache miss, or a cached value of another type, falls through to the database lookup;
        // the result is not written back to the cache here.
        if (cached instanceof LoginUser) {
            return (LoginUser) cached;
        }
        return commonAPI.getUserByName(username);
    }
}
