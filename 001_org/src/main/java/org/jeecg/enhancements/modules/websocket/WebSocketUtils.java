package org.jeecg.enhancements.modules.websocket;

import java.util.Map;

public interface WebSocketUtils {
    public static final String REDIS_TOPIC_NAME = "socketHandler";

    public static final String WS_MESSAGE_CACHE_PREFIX = "WS_MESSAGE_CACHE:";

    /**
     * 发送消息到指定用户
     *
     * @param userId  用户ID
     * @param type    消息类型
     * @param payload 消息内容
     */
    void sendMessage(String userId, String type, Map<String, Object> payload);

    /**
     * 发送消息到指定用户
     *
     * @param userId  用户ID
     * @param type    消息类型
     * @param payload 消息内容
     * @param excludeSuffix 排除用户后缀
     */
    void sendMessage(String userId, String type, Map<String, Object> payload, String excludeSuffix);

    /**
     * 发送消息到所有用户
     *
     * @param type    消息类型
     * @param payload 消息内容
     */
    void sendMessage(String type, Map<String, Object> payload);

    /**
     * 发送消息到多个指定用户
     *
     * @param userIds 用户ID列表
     * @param type    消息类型
     * @param payload 消息内容
     */
    void sendMessage(String[] userIds, String type, Map<String, Object> payload);
}
