/*
 * Generates random alphanumeric strings from one shared SecureRandom.
 */
package org.jeecg.modules.bean;

import java.security.SecureRandom;

/**
 * 转换工具
 */
public class ConvertUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成指定长度的随机字符串（字母和数字），如密码盐
     */
    public static String randomGen(int length) {
        // Each character is drawn uniformly from the 62 letters and digits. A length of 0 gives an
        // empty string, and a negative length makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
