/*
 * Holds one static helper that returns its argument unchanged.
 */
package org.jeecg.common.system.query;

/**
 * 查询条件
 */
public class QueryCondition {

    public static String decode(String s) { return s; }
}
