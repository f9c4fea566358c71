/*
 * Holds three static helpers, each returning the given string unchanged through core_m_m.
 */
package org.jeecg.common.constant;

/**
 * 填值规则常量
 */
public class FillRuleConstant {

    public static String core_m_m(String s) { return s; }
    public static String decode(String s) { return core_m_m(s); }
    public static String decodeString(String s) { return core_m_m(s); }
}
