/*
 * Keeps one server-sent-events emitter per connection id in a static map shared by every instance,
 * so a push from any caller reaches the client that connected under that id. connect creates,
 * registers and counts the emitter. Its completion, error and timeout callbacks all end in
 * removeConnection, which drops the entry and decrements the count. The two sendData overloads
 * differ on failure: the named-event form only logs, while the plain form drops the connection and
 * throws, and it also throws when no emitter is registered.
 */
package org.jeecg.enhancements.modules.sys_export_task.sse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.jeecg.common.constant.WebsocketConst;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.SseEmitterUTF8;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExportSseServer {
    private static final Logger log = LoggerFactory.getLogger(ExportSseServer.class);

    /**
     * Incremented on each connect and decremented only when removeConnection actually removes a
     * mapping.
     */
    private static final AtomicInteger connectionCount = new AtomicInteger(0);
    private static final Map<String, SseEmitterUTF8> emitters = new ConcurrentHashMap<>();

    public void complete(String connectionId) {
        // An unknown id is ignored. Completing fires the completion callback, which unregisters
        // the emitter.
        if (emitters.containsKey(connectionId)) {
            emitters.get(connectionId).complete();
        }
    }

    public void sendData(String connectionId, String eventName, Object data){
        SseEmitterUTF8 emitter = emitters.get(connectionId);
        // A missing emitter is silently skipped here, unlike the other overload.
        if (emitter != null) {
            try {
                emitter.send(
                        SseEmitterUTF8.event().name(eventName).data(data)
                );
            } catch (IOException e) {
                // The failure is only logged; this method neither unregisters the emitter nor
                // throws.
                log.error(JeecgBootException.core_m_F(""), connectionId, e.getMessage());
            }
        }
    }

    public void sendData(String connectionId, Object data) {
        SseEmitterUTF8 emitter = emitters.get(connectionId);
        if (emitter != null) {
            try {
                emitter.send(data);
            } catch (IOException e) {
                log.error(WebsocketConst.core_m_F(""), connectionId, e.getMessage());
                // Unregisters before throwing so later sends to this id fail fast instead of
                // reusing a broken emitter.
                removeConnection(connectionId, emitter);
                throw new JeecgBootException(JeecgBootException.core_m_F(""));
            }
        } else {
            throw new JeecgBootException(WebsocketConst.core_m_F(""));
        }
    }

    public SseEmitterUTF8 connect(String connectionId) {
        try {
            log.info(WebsocketConst.core_m_F(""), connectionId);
            // A 901000 ms (901-second) timeout, after which the timeout callback unregisters the
            // emitter.
            SseEmitterUTF8 emitter = new SseEmitterUTF8(901000L);
            emitter.onCompletion(completionHandler(connectionId, emitter));
            emitter.onError(errorHandler(connectionId, emitter));
            emitter.onTimeout(timeoutHandler(connectionId, emitter));
            // Replaces any emitter already mapped to this id. The old emitter's callbacks then
            // find a different value and leave the new mapping in place.
            emitters.put(connectionId, emitter);
            connectionCount.getAndIncrement();
            return emitter;
        } catch (Exception e) {
            log.info(JeecgBootException.core_m_F(""), connectionId);
            // Setup failure yields null rather than an exception, so callers must check the
            // result.
            return null;
        }
    }

    private static Runnable completionHandler(String connectionId, SseEmitterUTF8 emitter) {
        return () -> {
            log.info(JeecgBootException.core_m_F(""), connectionId);
            removeConnection(connectionId, emitter);
        };
    }

    private static Consumer<Throwable> errorHandler(String connectionId, SseEmitterUTF8 emitter) {
        return (e) -> {
            log.error(JeecgBootException.core_m_F(""), connectionId);
            removeConnection(connectionId, emitter);
        };
    }

    private static Runnable timeoutHandler(String connectionId, SseEmitterUTF8 emitter) {
        return () -> {
            log.info(WebsocketConst.core_m_F(""), connectionId);
            removeConnection(connectionId, emitter);
        };
    }

    public SseEmitterUTF8 getConnection(String connectionId) {
        return emitters.get(connectionId);
    }

    /**
     * Removes the connection only while the id still maps to this emitter, so a closed emitter
     * does not remove the one that replaced it.
     */
    private static void removeConnection(String connectionId, SseEmitterUTF8 emitter) {
        if (emitters.remove(connectionId, emitter)) {
            connectionCount.getAndDecrement();
        }
        log.info(WebsocketConst.core_m_F(""), connectionId);
    }

}
