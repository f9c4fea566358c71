/*
 * Per-thread string map whose entries are also pushed into the Log4j ThreadContext so logs can use
 * them. Readers see only the local map.
 */
package org.jeecg.config.shiro;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.ThreadContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadLocalUtil {
    private static final Logger log = LoggerFactory.getLogger(ThreadLocalUtil.class);

    /**
     * Inheritable with the default childValue, so a thread created later shares the very same map
     * instance with its parent.
     */
    private static final InheritableThreadLocal<ConcurrentHashMap<String, String>> threadValues = new InheritableThreadLocal<ConcurrentHashMap<String, String>>() {
        @Override
        protected ConcurrentHashMap<String, String> initialValue() {
            return new ConcurrentHashMap<>();
        }
    };

    public static void set(String key, String value) {
        try {
            // Null and empty values are ignored and do not overwrite an existing entry.
            if (StringUtils.isEmpty(value)) {
                return;
            }

            // 同时设置到Log4j ThreadContext和当前线程的本地存储
            ThreadContext.put(key, value);
            threadValues.get().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(String key) {
        // Reads only the local map, not ThreadContext.
        return threadValues.get().get(key);
    }

    public static ConcurrentHashMap<String, String> get() {
        // Returns the live map itself; changes through it affect this thread and any thread
        // sharing it.
        return threadValues.get();
    }
}
