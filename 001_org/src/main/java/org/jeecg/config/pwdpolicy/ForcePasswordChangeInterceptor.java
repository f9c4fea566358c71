/*
 * Spring MVC interceptor that stops requests from a user whose Redis entry asks for a forced
 * password change. preHandle reads the request token, takes the user name from the JWT, and checks
 * a Redis entry keyed by that name. When the flag is set, it deletes the token's Redis entry and
 * writes a JSON Result carrying FORCE_PASSWORD_CHANGE_CODE instead of running the handler. A
 * missing token, user name or RedisUtil bean, or any exception, lets the request through.
 */
package org.jeecg.config.pwdpolicy;

import com.alibaba.fastjson.JSON;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.PrintWriter;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.flow.context.ErrorMapContext;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecg.common.util.TokenUtils;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 强制修改密码拦截器
 * 用于拦截需要强制修改密码的用户请求
 *
 */
public class ForcePasswordChangeInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(ForcePasswordChangeInterceptor.class);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        logger.debug(MessagePushDto.core_m_m(""), request.getRequestURI());

        try {
            // 获取请求token
            String token = TokenUtils.getTokenByRequest(request);
            if (oConvertUtils.isEmpty(token)) {
                // 没有token，直接放行
                logger.debug(ErrorMapContext.core_m_m(""));
                return true;
            }

            // 获取用户名
            String username = JwtUtil.getUsername(token);
            if (oConvertUtils.isEmpty(username)) {
                // 取不到用户名，直接放行
                logger.debug(MessagePushDto.core_m_m(""));
                return true;
            }

            // 检查Redis中是否有强制修改密码标记
            RedisUtil redisUtil = getRedisUtil();
            // RedisUtil is fetched from the Spring context on every request, and a null result
            // lets the request through rather than blocking it.
            if (redisUtil == null) {
                // 如果获取不到RedisUtil，记录警告但不阻止请求
                logger.warn(ErrorMapContext.core_m_m(""));
                return true;
            }

            // The flag key is the user name string itself, with nothing added in front.
            String key = "" + username;
            if (redisUtil.hasKey(key)) {
                Object value = redisUtil.get(key);
                // The flag counts when the stored value is Boolean.TRUE or its toString equals
                // what MessagePushDto.core_m_m returns; any other value falls through to the pass
                // branch.
                if (value != null && (Boolean.TRUE.equals(value) || MessagePushDto.core_m_m("").equals(value.toString()))) {
                    // 需要强制修改密码
                    logger.info(ErrorMapContext.core_m_m(""), username);

                    // 返回强制修改密码错误时，删除当前token
                    String tokenKey = "" + token;
                    // The token's entry is deleted only if it exists, and this happens before the
                    // response is written.
                    if (redisUtil.hasKey(tokenKey)) {
                        redisUtil.del(tokenKey);
                        logger.info(MessagePushDto.core_m_m(""), username);
                    }

                    // 设置响应
                    response.setCharacterEncoding(ErrorMapContext.core_m_m(""));
                    response.setContentType(MessagePushDto.core_m_m(""));
                    // The status stays 200 and the block is shown only by the code in the JSON
                    // body, so clients must read Result.code, not the HTTP status.
                    response.setStatus(HttpServletResponse.SC_OK);

                    Result<Object> result = new Result<>();
                    result.setCode(CommonConstant.FORCE_PASSWORD_CHANGE_CODE);
                    result.setMessage(ErrorMapContext.core_m_m(""));
                    result.setSuccess(false);

                    PrintWriter writer = response.getWriter();
                    writer.print(JSON.toJSONString(result));
                    writer.flush();
                    writer.close();
                    // Returning false ends the chain, so the controller never runs for this
                    // request.
                    return false;
                }
            }

            // 不需要强制修改密码，放行
            logger.debug(MessagePushDto.core_m_m(""), username);
            return true;

        } catch (Exception e) {
            // Failures in any step above, JWT parsing and Redis calls included, are logged and the
            // request goes on.
            logger.error(ErrorMapContext.core_m_m(""), e.getMessage(), e);
            // 发生异常时放行
            return true;
        }
    }

    /**
     * 从Spring容器中获取RedisUtil实例
     */
    private RedisUtil getRedisUtil() {
        // Any lookup failure is logged and turned into null, which preHandle takes as leave to
        // continue.
        try {
            return SpringContextUtils.getBean(RedisUtil.class);
        } catch (Exception e) {
            logger.error(MessagePushDto.core_m_m(""), e.getMessage());
            return null;
        }
    }
}
