/*
 * Server-sent event emitter that lets the base class prepare the response first. It then replaces
 * the content type with text/event-stream plus an explicit UTF-8 charset, so non-ASCII event data
 * is decoded correctly.
 */
package org.jeecg.common.util;

import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * UTF-8 编码的 SSE 推送
 */
public class SseEmitterUTF8 extends SseEmitter {

    public SseEmitterUTF8(Long timeout) {
        super(timeout);
    }

    @Override
    protected void extendResponse(ServerHttpResponse outputMessage) {
        super.extendResponse(outputMessage);
        outputMessage.getHeaders().setContentType(new MediaType(MediaType.TEXT_EVENT_STREAM, java.nio.charset.StandardCharsets.UTF_8));
    }
}
