/*
 * decodeString passes its argument to core_m_m, which returns it unchanged.
 */
package org.jeecg.common.util;

/**
 * 类加载工具
 */
public class MyClassLoader {

    public static String core_m_m(String s) { return s; }
    public static String decodeString(String s) { return core_m_m(s); }
}
