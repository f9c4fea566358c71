/*
 * Constants for a Redis subscription topic name and the response keys that name a route-loading
 * handler.
 */
package org.jeecg.common.constant;

/**
  * 全局常量
 */
public class GlobalConstants {

    /**
     * redis订阅名称
     */
    public static final String REDIS_TOPIC_NAME = "jeecg_redis_topic";

    /**
     * 监听加载路由处理的key名称 用户后端返回响应体给前端的时候指定加载路由处理器
     */
    public static final String LODER_ROUDER_HANDLER = "loderRouderHandler";

    public static final String HANDLER_NAME = "handlerName";
}
