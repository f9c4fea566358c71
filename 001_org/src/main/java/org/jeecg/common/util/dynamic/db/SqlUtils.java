/*
 * decode returns its argument unchanged, with nothing added.
 */
package org.jeecg.common.util.dynamic.db;

/**
 * SQL 工具
 */
public class SqlUtils {

    public static String decode(String s) { return s; }
}
