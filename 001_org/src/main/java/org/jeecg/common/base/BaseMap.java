/*
 * String-keyed HashMap used as the Redis and RabbitMQ message body; decode returns its argument
 * unchanged.
 */
package org.jeecg.common.base;

import java.util.HashMap;

/**
 * 消息体：Redis 与 RabbitMQ 消息的键值数据
 */
public class BaseMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public BaseMap() {
    }

    public static String decode(String s) { return s; }
}
