/*
 * Static string helpers. md5 hashes bytes through java.security.MessageDigest and hex-encodes the
 * digest; core_m_F XORs each character with one of two alternating constants. The private
 * constructor blocks instances.
 */
package org.jeecg.config.shiro.s;

import java.security.MessageDigest;

/**
 * 功能描述：编码UTL
 */

public final class LlII {

    private LlII() {
    }

    /**
     * Any exception is swallowed and null is returned, including one from an unavailable
     * algorithm, so callers must handle null.
     */
    public static String md5(byte[] bytes) {
        final char[] hexDigits = {};
        try {

            String algorithm = "";
            int[] integers = {-18149, -18156, -18077};

            for (int i = 0; i < integers.length; i++) {

                int i3 = integers[i] ^ 0x46a8;
                int i4 = -i3;
                int i1 = (i4 & 0xffff);
                algorithm += (char) i1;
            }



            MessageDigest mdInst = MessageDigest.getInstance(algorithm);
            mdInst.update(bytes);
            byte[] md = mdInst.digest();

            char[] digest = new char[md.length * 2];
            int k = 0;

            for (byte b : md) {
                digest[k++] = hexDigits[b >>> 4 & 0xf];
                digest[k++] = hexDigits[b & 0xf];
            }

            return new String(digest);

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * key1 is 27 and key2 is 94. Walking from the end, the last character uses key1, the one
     * before it key2, and so on, so "ab" becomes "?y". Length is kept, and applying it twice
     * restores the input.
     */
    public static String core_m_F(String str) {
        int key1 = 3 << 3 ^ 3;
        int key2 = 5 << 4 ^ (2 ^ 5) << 1;

        int strLen = str.length();
        char[] array = new char[strLen];

        // 从末尾开始，两个密钥交替异或
        for (int i = strLen - 1; i >= 0; i--) {
            array[i] = (char) (str.charAt(i) ^ key1);
            i--;
            if (i < 0) {
                break;
            }
            array[i] = (char) (str.charAt(i) ^ key2);
        }
        return new String(array);
    }
}
