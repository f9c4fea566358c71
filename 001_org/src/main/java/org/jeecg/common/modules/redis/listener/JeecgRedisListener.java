/*
 * Implemented by beans that take Redis topic messages; RedisReceiver finds them by bean name.
 */
package org.jeecg.common.modules.redis.listener;

import org.jeecg.common.base.BaseMap;

/**
 * Redis 消息监听：Bean 名即消息中的处理器名（GlobalConstants.HANDLER_NAME）
 */
public interface JeecgRedisListener {

    void onMessage(BaseMap message);
}
