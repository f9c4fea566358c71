/*
 * Manages server-sent-event connections keyed by a string, in a static concurrent map shared by
 * every instance of the component. connect creates an emitter with a timeout and registers
 * completion, error and timeout callbacks that drop it from the map. It then stores the emitter
 * under the key, replacing any earlier one. The two sendData overloads push a plain payload or a
 * named event to the stored emitter, and complete ends it. The plain overload throws when the key
 * is missing or the send fails; the named-event overload only logs.
 */
package org.jeecg.enhancements.modules.sys_import_task.sse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.DateRangeUtils;
import org.jeecg.common.util.SseEmitterUTF8;
import org.jeecg.common.util.file.FileWrite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ImportSseServer {
    private static final Logger log = LoggerFactory.getLogger(ImportSseServer.class);
    private final static Map<String, SseEmitterUTF8> connections = new ConcurrentHashMap<>();
    /**
     * Incremented on each successful connect and decremented only when removeConnection actually
     * removes an entry.
     */
    private static final AtomicInteger connectionCount = new AtomicInteger(0);

    public SseEmitterUTF8 getConnection(String key) {
        return connections.get(key);
    }

    private static Runnable onCompletionCallback(String key, SseEmitterUTF8 emitter) {
        return () -> {
            log.info(
                    FileWrite.core_m_F(""),
                    key);
            removeConnection(key, emitter);
        };
    }

    /**
     * Throws JeecgBootException when no emitter is stored for the key. After an IOException it
     * also drops the emitter, so later calls see the key as missing.
     */
    public void sendData(String key, Object data) {
        SseEmitterUTF8 emitter = connections.get(key);
        if (emitter != null) {
            try {
                emitter.send(data);
            } catch (IOException e) {
                log.error(DateRangeUtils.core_m_F(""), key,
                        e.getMessage());
                removeConnection(key, emitter);
                throw new JeecgBootException(FileWrite.core_m_F(""));
            }
        } else {
            throw new JeecgBootException(DateRangeUtils.core_m_F(""));
        }
    }

    /**
     * Unknown keys are ignored; removing the entry is left to the completion callback registered
     * in connect.
     */
    public void complete(String key) {
        if (connections.containsKey(key)) {
            connections.get(key).complete();
        }
    }

    private static Runnable onTimeoutCallback(String key, SseEmitterUTF8 emitter) {
        return () -> {
            log.info(DateRangeUtils.core_m_F(""), key);
            removeConnection(key, emitter);
        };
    }

    private static Consumer<Throwable> onErrorCallback(String key, SseEmitterUTF8 emitter) {
        return throwable -> {
            log.error(
                    FileWrite.core_m_F(""),
                    key);
            removeConnection(key, emitter);
        };
    }

    /**
     * 开启连接
     *
     * @param key
     * @return
     */
    public SseEmitterUTF8 connect(String key) {
        try {
            log.info(
                    DateRangeUtils.core_m_F(""), key);
            // 设置连接超时时间为15min，多加1s
            SseEmitterUTF8 emitter = new SseEmitterUTF8(15 * 60 * 1000L + 1000L);
            // 设置连接关闭时的回调函数
            emitter.onCompletion(onCompletionCallback(key, emitter));
            // 设置连接出错时的回调函数
            emitter.onError(onErrorCallback(key, emitter));
            // 设置连接超时时的回调函数
            emitter.onTimeout(onTimeoutCallback(key, emitter));
            // Overwrites any emitter already stored for this key.
            connections.put(key, emitter);
            connectionCount.getAndIncrement();
            return emitter;
        } catch (Exception e) {
            log.info(
                    FileWrite.core_m_F(""), key);
            // Callers receive null when setup throws, so they must check the result before using
            // it.
            return null;
        }
    }

    /**
     * 只在该键仍对应这个连接时移除，旧连接关闭不会移除替换它的新连接
     */
    private static void removeConnection(String key, SseEmitterUTF8 emitter) {
        // The conditional remove means repeated callbacks for one emitter, such as an error
        // followed by completion, decrement the counter at most once.
        if (connections.remove(key, emitter)) {
            connectionCount.getAndDecrement();
        }
        log.info(DateRangeUtils.core_m_F(""), key);
    }

    /**
     * Does nothing for a key with no stored emitter, and on IOException only logs, keeping the
     * emitter in the map.
     */
    public void sendData(String loginUser, String eventName, Object data) {
        if (connections.containsKey(loginUser)) {
            try {
                connections.get(loginUser).send(SseEmitterUTF8.event().name(eventName).data(data));
            } catch (IOException e) {
                log.error(
                        FileWrite.core_m_F(""), loginUser,
                        e.getMessage());
            }
        }

    }

}
