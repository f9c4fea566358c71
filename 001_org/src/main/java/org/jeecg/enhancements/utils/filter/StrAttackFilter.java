/*
 * Exposes the common StrAttackFilter in this package by subclassing it, and adds core_m_m, which
 * returns its argument as given.
 */
package org.jeecg.enhancements.utils.filter;

/**
 * 文件名与路径的攻击字符过滤，见 {@link org.jeecg.common.util.filter.StrAttackFilter}
 */
public class StrAttackFilter extends org.jeecg.common.util.filter.StrAttackFilter {

    public static String core_m_m(String s) { return s; }
}
