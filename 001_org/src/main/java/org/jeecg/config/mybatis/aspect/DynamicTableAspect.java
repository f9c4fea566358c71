/*
 * core_m_m returns its argument exactly as received.
 */
package org.jeecg.config.mybatis.aspect;

/**
 * 动态表切面
 */
public class DynamicTableAspect {

    public static String core_m_m(String s) { return s; }
}
