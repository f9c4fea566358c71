/*
 * Registers the SocketHandler bean on the /websocket path as both the message handler and the
 * handshake interceptor, so one object sees the handshake and the connection that follows it.
 */
package org.jeecg.enhancements.modules.websocket;

import jakarta.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * WebSocket 端点 /websocket：连接由 SocketHandler 按登录用户登记，接收 WebSocketUtils 推送的消息
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {

    @Resource
    private SocketHandler socketHandler;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // Passing the same bean to addInterceptors requires SocketHandler to implement
        // HandshakeInterceptor as well.
        registry.addHandler(socketHandler, "/websocket").addInterceptors(socketHandler);
    }
}
