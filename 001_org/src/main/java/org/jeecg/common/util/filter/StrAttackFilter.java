/*
 * Removes the listed ASCII and full-width punctuation, backslashes and every ".." from a string,
 * then trims it; null stays null.
 */
package org.jeecg.common.util.filter;

/**
 * 过滤路径中的攻击字符（特殊符号与上级目录）
 */
public class StrAttackFilter {

    private static final String SPECIAL_CHARS = "[`~!@#$%^&*()+=|{}':;,\\[\\]<>?？！￥…（）—【】‘；：”“’。，、\\\\]";

    public static String filter(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll(SPECIAL_CHARS, "").replace("..", "").trim();
    }
}
