/*
 * Publishes a BaseMap on the global Redis topic, tagged with the name of the listener bean that
 * should handle it.
 */
package org.jeecg.common.modules.redis.client;

import org.jeecg.common.base.BaseMap;
import org.jeecg.common.constant.GlobalConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 发布：消息交给名为 handlerName 的 JeecgRedisListener
 */
@Component
public class JeecgRedisClient {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public void sendMessage(String handlerName, BaseMap params) {
        // The tag is written into the caller's map, overwriting any earlier handler name;
        // RedisReceiver reads it back to choose the bean.
        params.put(GlobalConstants.HANDLER_NAME, handlerName);
        redisTemplate.convertAndSend(GlobalConstants.REDIS_TOPIC_NAME, params);
    }
}
