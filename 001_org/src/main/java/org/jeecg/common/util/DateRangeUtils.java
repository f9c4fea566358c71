/*
 * Holds core_m_F, which returns the string it is given unchanged.
 */
package org.jeecg.common.util;

/**
 * 日期范围工具
 */
public class DateRangeUtils {

    public static String core_m_F(String s) { return s; }
}
