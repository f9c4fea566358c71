/*
 * Encrypts text with a password-based cipher and returns the ciphertext as lowercase hex. The
 * password becomes the secret key, while the salt and a fixed iteration count parameterize the key
 * derivation.
 */
package org.jeecg.common.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import cn.hutool.core.util.HexUtil;

/**
 * 口令加密：PBE（MD5 + DES），盐为 8 个字符
 */
public class PasswordUtil {

    private static final String ALGORITHM = "PBEWithMD5AndDES";

    private static final int ITERATIONS = 1000;

    /**
     * 用口令与盐加密明文，返回十六进制密文
     */
    public static String encrypt(String plaintext, String password, String salt) {
        try {
            SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The salt is taken as UTF-8 bytes, and PBE with DES expects exactly 8 of them, so an
            // ASCII salt must be 8 characters long.
            cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(salt.getBytes(StandardCharsets.UTF_8), ITERATIONS));
            return HexUtil.encodeHexStr(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any JCE failure, such as a salt of the wrong length, surfaces as an unchecked
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static String core_m_m(String s) { return s; }
}
