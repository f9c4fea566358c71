/*
 * Hashes a byte array and returns the digest as lowercase hex, two characters per byte, or null
 * when any exception occurs.
 */
package org.jeecg.config.shiro.s;

import java.security.MessageDigest;

public final class Md5Util {
    private Md5Util() {}

    public static String md5(byte[] data) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // The algorithm name is built from an int table on each call instead of being held as
            // a literal.
            String ALGORITHM = "";
            int[] algoArr = {-18149,-18156,-18077};
            for (int i = 0; i < algoArr.length; i++) {
                char chr = (char) (-(algoArr[i] ^ 0x46A8) & 0xffff);
                ALGORITHM += chr;
            }
            MessageDigest mdInst = MessageDigest.getInstance(ALGORITHM);
            mdInst.update(data);
            byte[] md = mdInst.digest();
            char[] str = new char[2 * md.length];
            int k = 0;
            for (byte byte0 : md) {
                // byte0 is sign-extended to int, but masking after the shift still gives the high
                // nibble. For example, byte -85 (0xAB) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA
                // and masks to 0xA, giving 'a'; the low nibble then gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception ex) {
            // An unavailable algorithm or any other failure returns null, so callers must handle a
            // null result.
            return null;
        }


    }
}
