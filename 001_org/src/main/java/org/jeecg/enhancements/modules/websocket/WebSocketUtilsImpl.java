/*
 * Publishes WebSocket messages over Redis publish/subscribe instead of writing to sockets: each
 * single-send overload wraps type and payload in a JSON object, serializes it, stores it with
 * addressing fields in a BaseMap and sends that on the REDIS_TOPIC_NAME topic through
 * JeecgRedisClient. Delivery to sockets is up to the topic's subscriber, and exceptions inside a
 * send are logged and swallowed, so callers get no failure signal.
 */
package org.jeecg.enhancements.modules.websocket;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.Map;

import org.jeecg.common.base.BaseMap;
import org.jeecg.common.modules.redis.client.JeecgRedisClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WebSocketUtilsImpl implements WebSocketUtils {
    private static final Logger log = LoggerFactory.getLogger(WebSocketUtilsImpl.class);

    @Autowired
    private JeecgRedisClient jeecgRedisClient;

    /**
     * The published map holds userId and message, where message is JSON text rather than a nested
     * map, so the subscriber has to parse it to reach type and payload.
     */
    @Override
    public void sendMessage(String userId, String type, Map<String, Object> payload) {
        try {
            // 封装消息体，结构与前端期望一致
            JSONObject message = new JSONObject();
            message.set("type", type);
            message.set("payload", payload);

            // 使用 Redis 发布/订阅机制进行分布在环境中的广播推送
            BaseMap baseMap = new BaseMap();
            baseMap.put("userId", userId);
            baseMap.put("message", JSONUtil.toJsonStr(message));
            jeecgRedisClient.sendMessage(WebSocketUtils.REDIS_TOPIC_NAME, baseMap);

        } catch (Exception e) {
            log.error("发送WebSocket消息失败，userId: {}, type: {}", userId, type, e);
        }
    }

    @Override
    public void sendMessage(String userId, String type, Map<String, Object> payload, String excludeSuffix) {
        try {
            // 封装消息体，结构与前端期望一致
            JSONObject message = new JSONObject();
            message.set("type", type);
            message.set("payload", payload);
            // 使用 Redis 发布/订阅机制进行分布在环境中的广播推送
            BaseMap baseMap = new BaseMap();
            baseMap.put("userId", userId);
            // excludeSuffix is passed through unchanged; how it narrows the recipients is decided
            // by the subscriber.
            baseMap.put("excludeSuffix", excludeSuffix);
            baseMap.put("message", JSONUtil.toJsonStr(message));
            jeecgRedisClient.sendMessage(WebSocketUtils.REDIS_TOPIC_NAME, baseMap);
        } catch (Exception e) {
            log.error("发送WebSocket消息失败，userId: {}, type: {}", userId, type, e);
        }
    }

    @Override
    public void sendMessage(String type, Map<String, Object> payload) {
        try {
            // 封装消息体，结构与前端期望一致
            JSONObject message = new JSONObject();
            message.set("type", type);
            message.set("payload", payload);

            // 使用 Redis 发布/订阅机制进行分布在环境中的广播推送
            BaseMap baseMap = new BaseMap();
            // The all-users form still sets userId, to an empty string, and sends no
            // excludeSuffix.
            baseMap.put("userId", "");
            baseMap.put("message", JSONUtil.toJsonStr(message));
            jeecgRedisClient.sendMessage(WebSocketUtils.REDIS_TOPIC_NAME, baseMap);

        } catch (Exception e) {
            log.error("发送WebSocket消息失败, type: {}", type, e);
        }
    }

    @Override
    public void sendMessage(String[] userIds, String type, Map<String, Object> payload) {
        // One publish per element via the single-user overload: duplicate ids are sent twice, one
        // id's failure is logged there without stopping the loop, and a null array throws
        // NullPointerException before any send.
        for (String userId : userIds) {
            sendMessage(userId, type, payload);
        }
    }
}
