/*
 * The class serves three roles. As a HandshakeInterceptor, beforeHandshake accepts only a request
 * whose Shiro subject holds a LoginUser and stores that user's id in the handshake attributes,
 * which Spring carries into the session. As the WebSocket handler, it indexes each open session
 * under that id in a concurrent map of sets. As a Redis listener, onMessage reads userId and
 * message from the published map and sends the text to the matching sessions. The interceptor must
 * run for a session before afterConnectionEstablished, since the map key comes from its attribute.
 */
package org.jeecg.enhancements.modules.websocket;

import cn.hutool.core.util.StrUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.SecurityUtils;
import org.jeecg.common.base.BaseMap;
import org.jeecg.common.modules.redis.listener.JeecgRedisListener;
import org.jeecg.common.system.vo.LoginUser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * WebSocket 消息投递：握手时记下 Shiro 过滤链登录的用户（令牌同其他请求，X-Access-Token），
 * 把 WebSocketUtils 经 Redis 发布给处理器 socketHandler 的消息发到该用户打开的全部连接；userId 为空时发到所有连接
 */
@Component(WebSocketUtils.REDIS_TOPIC_NAME)
public class SocketHandler extends TextWebSocketHandler implements JeecgRedisListener, HandshakeInterceptor {
    private static final Logger log = LoggerFactory.getLogger(SocketHandler.class);

    /**
     * The same key names the session attribute and the userId entry of published messages.
     */
    private static final String USER_ID = "userId";

    /**
     * 用户ID -> 该用户打开的连接
     */
    private final Map<String, Set<WebSocketSession>> sessions = new ConcurrentHashMap<>();

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Map<String, Object> attributes) {
        // With no principal, or one that is not a LoginUser, the request gets 401, and returning
        // false stops the handshake.
        if (!(SecurityUtils.getSubject().getPrincipal() instanceof LoginUser user)) {
            response.setStatusCode(HttpStatus.UNAUTHORIZED);
            return false;
        }
        // Sessions later read this attribute as their key in sessions.
        attributes.put(USER_ID, user.getId());
        return true;
    }

    /**
     * No work is needed after the handshake, whether it succeeded or failed.
     */
    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Exception exception) {
    }

    @Override
    public void afterConnectionEstablished(WebSocketSession session) {
        // computeIfAbsent creates the user's set atomically, and newKeySet makes it safe for
        // concurrent add and remove. A session without the userId attribute would give a null key,
        // which ConcurrentHashMap rejects with NullPointerException.
        sessions.computeIfAbsent((String) session.getAttributes().get(USER_ID), k -> ConcurrentHashMap.newKeySet()).add(session);
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
        // Returning null removes the user's entry once the last session leaves, so empty sets do
        // not pile up. For example, a user with two sessions keeps a set of one after the first
        // close and loses the entry after the second. If the session was not in the set, the set
        // is kept.
        sessions.computeIfPresent((String) session.getAttributes().get(USER_ID), (k, set) -> set.remove(session) && set.isEmpty() ? null : set);
    }

    @Override
    public void onMessage(BaseMap message) {
        String userId = (String) message.get(USER_ID);
        // A null or empty userId broadcasts to every user's set. An unknown user maps to an empty
        // set, so nothing is sent.
        Collection<Set<WebSocketSession>> targets = StrUtil.isEmpty(userId) ? sessions.values() : List.of(sessions.getOrDefault(userId, Set.of()));
        // One TextMessage is built and reused for every session. A missing message entry is sent
        // as the text "null".
        TextMessage text = new TextMessage(String.valueOf(message.get("message")));
        for (Set<WebSocketSession> userSessions : targets) {
            for (WebSocketSession session : userSessions) {
                // 同一连接不能并发发送
                synchronized (session) {
                    try {
                        // Skips sessions that are already closed but not yet removed from the map.
                        if (session.isOpen()) {
                            session.sendMessage(text);
                        }
                    } catch (IOException e) {
                        // A failure is only logged, so the remaining sessions still receive the
                        // message.
                        log.warn("WebSocket消息发送失败，userId: {}", session.getAttributes().get(USER_ID), e);
                    }
                }
            }
        }
    }
}
