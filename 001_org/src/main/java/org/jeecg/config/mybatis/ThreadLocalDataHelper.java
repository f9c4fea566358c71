/*
 * Keeps a lazily created per-thread map of values: put stores only non-empty values, get returns
 * null when nothing is stored, and clear() drops the whole map.
 */
package org.jeecg.config.mybatis;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ThreadLocalDataHelper {
    // 存放数据的Map，通过ThreadLocal绑定到当前线程
    private static final ThreadLocal<ConcurrentHashMap> threadData = new ThreadLocal<>();

    /**
     * 存放数据
     */
    public static void put(String key,Object value) {
        // Values that Hutool treats as empty, such as null, empty strings, collections, maps and
        // arrays, are dropped silently, so they can never overwrite an existing entry.
        if(ObjectUtil.isNotEmpty(value)) {
            ConcurrentHashMap data = threadData.get();
            if (data == null) {
                // ConcurrentHashMap rejects null keys, so a null key throws at the put below.
                data = new ConcurrentHashMap();
                threadData.set(data);
            }
            data.put(key, value);
        }
    }

    /**
     * 取数据
     * @param key 键
     */
    public static <T> T get(String key) {
        ConcurrentHashMap concurrentHashMap = threadData.get();
        if(CollectionUtils.isNotEmpty(concurrentHashMap)){
            // The cast is unchecked, so a wrong T shows up as a ClassCastException where the
            // caller assigns the result.
            return (T) concurrentHashMap.get(key);
        }
        return null;
    }

    /**
     * 清除数据
     */
    public static void clear(){
        threadData.remove();
    }
}
