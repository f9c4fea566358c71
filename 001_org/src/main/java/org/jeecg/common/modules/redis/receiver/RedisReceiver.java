/*
 * Receives each message from the global Redis topic and passes it to the JeecgRedisListener bean
 * whose name the message carries; two static helpers return their argument unchanged.
 */
package org.jeecg.common.modules.redis.receiver;

import org.jeecg.common.base.BaseMap;
import org.jeecg.common.constant.GlobalConstants;
import org.jeecg.common.modules.redis.listener.JeecgRedisListener;
import org.jeecg.common.util.SpringContextUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Redis 订阅接收：按消息中的处理器名交给对应的 JeecgRedisListener Bean
 */
@Component
public class RedisReceiver {

    private static final Logger log = LoggerFactory.getLogger(RedisReceiver.class);

    public void onMessage(BaseMap params) {
        Object handlerName = params.get(GlobalConstants.HANDLER_NAME);
        // A missing name, or a name with no bean, logs a warning and drops the message.
        if (handlerName == null || !SpringContextUtils.getApplicationContext().containsBean(handlerName.toString())) {
            log.warn("no redis listener for handler {}", handlerName);
            return;
        }
        // A bean with that name that is not a JeecgRedisListener makes getBean throw.
        JeecgRedisListener listener = SpringContextUtils.getApplicationContext().getBean(handlerName.toString(), JeecgRedisListener.class);
        listener.onMessage(params);
    }

    public static String core_m_m(String s) { return s; }
    public static String decode(String s) { return core_m_m(s); }
}
