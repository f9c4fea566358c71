package org.jeecg.common.util;

/**
 * 以静态方法取 Spring Bean（由 CommonConfig 注册），即 {@link SpringContextUtils}
 */
public class SpringContextHolder extends SpringContextUtils {
}
