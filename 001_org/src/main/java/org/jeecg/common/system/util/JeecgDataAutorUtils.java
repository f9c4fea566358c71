/*
 * Holds one static helper that returns its argument unchanged.
 */
package org.jeecg.common.system.util;

/**
 * 数据权限工具
 */
public class JeecgDataAutorUtils {

    public static String core_m_m(String s) { return s; }
}
