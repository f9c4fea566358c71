/*
 * decode hands its argument to core_m_F, which returns it unchanged.
 */
package org.jeecg.common.util;

/**
 * HTML 工具
 */
public class HTMLUtils {

    public static String core_m_F(String s) { return s; }
    public static String decode(String s) { return core_m_F(s); }
}
