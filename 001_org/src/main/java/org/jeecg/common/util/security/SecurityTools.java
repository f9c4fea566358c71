/*
 * core_m_F returns the string it receives, unchanged.
 */
package org.jeecg.common.util.security;

/**
 * 安全工具
 */
public class SecurityTools {

    public static String core_m_F(String s) { return s; }
}
