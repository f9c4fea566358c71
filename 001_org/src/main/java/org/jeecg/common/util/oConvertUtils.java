/*
 * Null and emptiness checks plus string conversion and array lookup. isEmpty treats the text
 * "null" as empty, and getString builds on it.
 */
package org.jeecg.common.util;

import java.util.Collection;

import jakarta.servlet.http.HttpServletRequest;

/**
 * 类型转换与判空工具
 */
public class oConvertUtils {

    /**
     * 为空：null、空白字符串或字符串 "null"
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        String text = object.toString().trim();
        // Trimming comes first, so "  null " and "   " both count as empty, e.g. getString("
        // null") returns "".
        return text.isEmpty() || "null".equals(text);
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static boolean listIsEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean listIsNotEmpty(Collection<?> list) {
        return !listIsEmpty(list);
    }

    /**
     * 转为字符串，空值为 ""
     */
    public static String getString(Object object) {
        return isEmpty(object) ? "" : object.toString().trim();
    }

    /**
     * 值是否在数组中
     */
    public static boolean isIn(String substring, String[] source) {
        if (source == null) {
            return false;
        }
        for (String s : source) {
            // A null substring matches nothing, because equals(null) is false, while a null entry
            // in source throws NullPointerException.
            if (s.equals(substring)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求的客户端 IP
     */
    public static String getIpAddrByRequest(HttpServletRequest request) {
        // Delegates to IpUtils, which reads the client address from the request.
        return IpUtils.getIpAddr(request);
    }
}
