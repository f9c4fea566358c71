package org.jeecg.common.util;

/**
 * 邮件工具
 */
public class SendMail {

    /**
     * xorDecode returns the string it is given without any change.
     */
    public static String xorDecode(String s) { return s; }
}
