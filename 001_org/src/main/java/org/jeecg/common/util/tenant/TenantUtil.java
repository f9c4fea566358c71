/*
 * decode returns the string it is given with no change.
 */
package org.jeecg.common.util.tenant;

/**
 * 租户工具
 */
public class TenantUtil {

    public static String decode(String s) { return s; }
}
