/*
 * Unchecked exception built from a message only, with static helpers that undo a two-key character
 * XOR; core_m_B and core_m_m both simply call unscramble.
 */
package org.jeecg.common.exception;

/**
 * 微服务异常
 */
public class JeecgCloudException extends RuntimeException {

    private static final long serialVersionUID = 1L;


    /**
     * 构造一个基本异常.
     *
     * @param message
     *            信息描述
     */
    public JeecgCloudException(String message){
        super(message);
    }

    public static String core_m_B(String s) { return unscramble(s); }
    public static String core_m_m(String s) { return unscramble(s); }
    // Decodes in place from the end, alternating the XOR keys 51 and 14
    public static String unscramble(String scrambled) {
        char[] original = new char[scrambled.length()];
        // Each pass handles two indexes moving backward, so the last character always takes the
        // first key and keys then alternate: length 3 gives indexes 2, 1, 0 with first, second,
        // first, and the break stops at index 0. Since XOR is its own inverse, the same steps
        // would also turn decoded text back.
        for (int i = scrambled.length() - 1; i >= 0; i--) {
            original[i] = (char) (scrambled.charAt(i) ^ ((3 ^ 5) << 3 ^ 3));
            if (--i < 0) break;
            original[i] = (char) (scrambled.charAt(i) ^ (1 << 3 ^ (3 ^ 5)));
        }
        return new String(original);
    }
}
