/*
 * Thin wrapper over the injected RedisTemplate for key, value and hash operations, with
 * expirations given in seconds. Boolean replies from the template are turned into primitives, so a
 * null reply reads as false. removeAll relies on scan to find keys by prefix instead of a blocking
 * KEYS call.
 */
package org.jeecg.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Component;

/**
 * Redis 工具：时间单位为秒
 */
@Component
public class RedisUtil {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * 设置过期时间（秒）
     */
    public boolean expire(String key, long time) {
        // Boolean.TRUE.equals turns a null reply, as returned inside a pipeline or transaction,
        // into false instead of failing on unboxing.
        return Boolean.TRUE.equals(redisTemplate.expire(key, time, TimeUnit.SECONDS));
    }

    public boolean hasKey(String key) {
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    public void del(String... keys) {
        // Null or empty varargs are skipped, so no empty delete is sent.
        if (keys != null && keys.length > 0) {
            redisTemplate.delete(Arrays.asList(keys));
        }
    }

    /**
     * 删除以 prefix 开头的全部键
     */
    public void removeAll(String prefix) {
        // A prefix such as "sys:cache:" becomes the pattern "sys:cache:*". Glob characters inside
        // the prefix are not escaped and also act as wildcards.
        Set<String> keys = scan(prefix + "*");
        if (!keys.isEmpty()) {
            redisTemplate.delete(keys);
        }
    }

    public Object get(String key) {
        // A null key returns null without contacting Redis.
        return key == null ? null : redisTemplate.opsForValue().get(key);
    }

    public boolean set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
        return true;
    }

    /**
     * 设置值与过期时间（秒），time 不大于 0 时不过期
     */
    public boolean set(String key, Object value, long time) {
        // A time of zero or less stores the value with no expiry, e.g. set(k, v, 0) keeps the
        // value until it is deleted.
        if (time > 0) {
            redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
        } else {
            set(key, value);
        }
        return true;
    }

    public boolean hset(String key, String item, Object value) {
        redisTemplate.opsForHash().put(key, item, value);
        return true;
    }

    public Map<Object, Object> hmget(String key) {
        return redisTemplate.opsForHash().entries(key);
    }

    public boolean hmset(String key, Map<String, Object> map) {
        redisTemplate.opsForHash().putAll(key, map);
        return true;
    }

    /**
     * 按模式扫描键
     */
    public Set<String> scan(String pattern) {
        Set<String> keys = new HashSet<>();
        // count(1000) is a per-iteration hint, not a limit: the cursor keeps iterating until the
        // whole keyspace is covered, and try-with-resources closes it. SCAN may return a key more
        // than once, and the HashSet collapses the repeats.
        try (Cursor<String> cursor = redisTemplate.scan(ScanOptions.scanOptions().match(pattern).count(1000).build())) {
            cursor.forEachRemaining(keys::add);
        }
        return keys;
    }
}
