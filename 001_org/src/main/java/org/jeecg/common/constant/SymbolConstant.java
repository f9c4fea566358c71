/*
 * Holds one static helper that returns its argument unchanged.
 */
package org.jeecg.common.constant;

/**
 * 符号常量
 */
public class SymbolConstant {

    public static String core_m_m(String s) { return s; }
}
