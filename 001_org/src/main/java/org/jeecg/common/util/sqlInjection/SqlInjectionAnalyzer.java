/*
 * unscramble hands its argument to core_m_m, which returns it unchanged.
 */
package org.jeecg.common.util.sqlInjection;

/**
 * SQL 注入分析
 */
public class SqlInjectionAnalyzer {

    public static String core_m_m(String s) { return s; }
    public static String unscramble(String s) { return core_m_m(s); }
}
