/*
 * Holds decode, which returns its argument unchanged, null included.
 */
package org.jeecg.config.thirdapp;

/**
 * 第三方APP类别配置项
 */
public class ThirdAppTypeItemVo {

    public static String decode(String s) { return s; }
}
