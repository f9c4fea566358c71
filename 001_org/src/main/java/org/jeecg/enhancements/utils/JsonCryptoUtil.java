/*
 * Encrypts and decrypts text with AES-GCM under a fixed key and wraps the result in Base64.
 * encryptJson uses a single-shot format for UTF-8 input up to 10 MB and a length-prefixed segment
 * format above that. The first decoded byte records which format was used, and decryptJson
 * dispatches on it. Both formats put a fresh 12-byte IV right after that byte, and doFinal
 * produces the GCM tag on encryption and checks it on decryption. The stream and file helpers load
 * the whole Base64 text into memory before decrypting, and no method keeps state between calls.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.util.StrUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jeecg.common.es.QueryStringBuilder;

public class JsonCryptoUtil {


    /**
     * This is the plaintext segment size for the chunked format; a 10 MB + 1 byte input splits
     * into ceil(10485761 / 65536) = 161 segments.
     */
    private static final int CHUNK_SIZE = 64 * 1024;            // 64KB
    /**
     * Inputs whose UTF-8 byte length is at most this size go through encryptSingle in one piece.
     */
    private static final int MAX_SINGLE_SIZE = 10 * 1024 * 1024; // 10MB

    private static final String KEY_BASE64 = "";
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * With a 128-bit tag, encryption appends 16 tag bytes after the ciphertext.
     */
    private static final int GCM_TAG_BITS = 128;
    /**
     * A 12-byte IV is the size GCM uses directly, without an extra derivation step.
     */
    private static final int IV_LENGTH = 12;


    /**
     * The key is rebuilt from KEY_BASE64 on each call. Invalid Base64, or a key the SecretKeySpec
     * constructor rejects, raises IllegalArgumentException, which is rethrown as
     * IllegalStateException. A decoded length other than 16, 24 or 32 bytes is only rejected
     * later, by Cipher.init.
     */
    private static SecretKeySpec buildKey() {
        try {
            byte[] keyBytes = Base64.getDecoder().decode(KEY_BASE64);
            return new SecretKeySpec(keyBytes, ALGORITHM);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(QueryStringBuilder.core_m_m(""), e);
        }
    }

    /**
     * Each message gets a new IV, because reusing an IV under the same GCM key breaks both its
     * confidentiality and its authentication.
     */
    private static byte[] randomIv() {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    public static String encryptJson(String plainText) throws Exception {
        // Null and empty strings pass through unencrypted, matching decryptJson, which returns
        // them as they are.
        if (plainText == null || plainText.isEmpty()) {
            return plainText;
        }
        byte[] input = plainText.getBytes(StandardCharsets.UTF_8);

        // The threshold is measured in UTF-8 bytes, not characters.
        if (input.length <= MAX_SINGLE_SIZE) {
            return encryptSingle(input);
        } else {
            return encryptChunked(input);
        }
    }

    private static String encryptSingle(byte[] input) throws Exception {
        SecretKeySpec key = buildKey();
        byte[] iv = randomIv();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_BITS, iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, spec);

        byte[] cipherText = cipher.doFinal(input);

        // The layout is the version byte, then the IV, then the ciphertext with the tag at its
        // end. For a 100-byte input that is 1 + 12 + 116 = 129 bytes before Base64.
        byte[] combined = new byte[1 + iv.length + cipherText.length];
        combined[0] = 0x00; // 版本号
        System.arraycopy(iv, 0, combined, 1, iv.length);
        System.arraycopy(cipherText, 0, combined, 1 + iv.length, cipherText.length);

        return Base64.getEncoder().encodeToString(combined);
    }

    private static String encryptChunked(byte[] input) throws Exception {
        SecretKeySpec key = buildKey();
        byte[] iv = randomIv();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The layout is version 0x01, the IV, a 4-byte big-endian segment count, the
        // length-prefixed ciphertext segments, and finally the doFinal segment.
        out.write(0x01); // 版本号
        out.write(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_BITS, iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, spec);

        // The count comes from the plaintext size. Segments for which update returns nothing are
        // not written, so the number of length-prefixed segments need not equal this count.
        int totalChunks = (int) Math.ceil((double) input.length / CHUNK_SIZE);
        out.write(intToBytes(totalChunks));

        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(start + CHUNK_SIZE, input.length);
            byte[] chunk = new byte[end - start];
            System.arraycopy(input, start, chunk, 0, chunk.length);

            // All segments share one cipher, so a single IV and tag cover the whole message.
            // Segments therefore cannot be decrypted on their own, and reordering them fails the
            // tag check.
            byte[] enc = cipher.update(chunk);
            if (enc != null && enc.length > 0) {
                out.write(intToBytes(enc.length)); // 每块加密后长度
                out.write(enc);
            }
        }

        // doFinal flushes any buffered ciphertext and appends the 16-byte tag, so this last
        // segment is written.
        byte[] finalBlock = cipher.doFinal();
        if (finalBlock != null && finalBlock.length > 0) {
            out.write(intToBytes(finalBlock.length));
            out.write(finalBlock);
        }

        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public static String decryptJson(String base64Input) throws Exception {
        if (base64Input == null || base64Input.isEmpty()) {
            return base64Input;
        }
        try {
            // cleanBlank strips blank characters first, so line-wrapped Base64 still decodes.
            byte[] data = Base64.getDecoder().decode(StrUtil.cleanBlank(base64Input));

            // Input that decodes to zero bytes, such as whitespace only, is rejected here.
            if (data.length < 1) {
                throw new IllegalStateException(QueryStringBuilder.core_m_m(""));
            }

            byte version = data[0];
            if (version == 0x00) {
                return decryptSingle(data);
            } else if (version == 0x01) {
                return decryptChunked(data);
            } else {
                throw new IllegalStateException("不支持的加密版本: " + version);
            }
        } catch (IllegalArgumentException e) {
            // Malformed Base64 from the decoder surfaces as IllegalStateException. Tag failures
            // from the cipher are not IllegalArgumentException, so they reach the caller as
            // thrown.
            throw new IllegalStateException(QueryStringBuilder.core_m_m(""), e);
        }
    }

    private static String decryptSingle(byte[] data) throws Exception {
        SecretKeySpec key = buildKey();
        // The data must hold at least the version byte and the IV; everything after them, tag
        // included, is handed to doFinal.
        if (data.length < 1 + IV_LENGTH) {
            throw new IllegalStateException(QueryStringBuilder.core_m_m(""));
        }

        byte version = data[0];
        // The version is checked again so this method enforces its own format rule, independent of
        // decryptJson.
        if (version != 0x00) {
            throw new IllegalStateException("不支持的加密版本: " + version);
        }

        byte[] iv = new byte[IV_LENGTH];
        byte[] cipherText = new byte[data.length - 1 - IV_LENGTH];
        System.arraycopy(data, 1, iv, 0, iv.length);
        System.arraycopy(data, 1 + iv.length, cipherText, 0, cipherText.length);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_BITS, iv);
        cipher.init(Cipher.DECRYPT_MODE, key, spec);

        // doFinal verifies the tag. A wrong key or altered bytes throw AEADBadTagException, and no
        // text is returned.
        byte[] plain = cipher.doFinal(cipherText);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String decryptChunked(byte[] data) throws Exception {
        SecretKeySpec key = buildKey();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        byte version = (byte) bais.read();
        if (version != 0x01) {
            throw new IllegalStateException("不支持的加密版本: " + version);
        }

        byte[] iv = new byte[IV_LENGTH];
        readFully(bais, iv);

        byte[] chunkCountBytes = new byte[4];
        readFully(bais, chunkCountBytes);
        // The count is parsed only to move past its four bytes; the loop below runs until the data
        // is exhausted.
        int totalChunks = bytesToInt(chunkCountBytes);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_BITS, iv);
        cipher.init(Cipher.DECRYPT_MODE, key, spec);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 读到数据末尾：加密时最后一段（余下的密文与认证标签）在 totalChunks 段之后写入
        while (bais.available() > 0) {
            byte[] lenBytes = new byte[4];
            readFully(bais, lenBytes);
            // The segment length is big-endian, and a truncated segment makes readFully throw
            // EOFException.
            int chunkLen = bytesToInt(lenBytes);

            byte[] chunk = new byte[chunkLen];
            readFully(bais, chunk);

            // Plaintext is collected in memory and turned into a String only after doFinal
            // succeeds, so a failed tag check returns no text.
            byte[] decrypted = cipher.update(chunk);
            if (decrypted != null) {
                out.write(decrypted);
            }
        }

        byte[] finalDecrypted = cipher.doFinal();
        if (finalDecrypted != null && finalDecrypted.length > 0) {
            out.write(finalDecrypted);
        }

        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * InputStream.read may return fewer bytes than requested, so reading repeats until buf is
     * full. Reaching the end of the stream first throws EOFException.
     */
    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int offset = 0;
        while (offset < buf.length) {
            int read = in.read(buf, offset, buf.length - offset);
            if (read == -1) {
                throw new EOFException(QueryStringBuilder.core_m_m(""));
            }
            offset += read;
        }
    }

    /**
     * Big-endian order: 161 becomes the bytes 00 00 00 A1.
     */
    private static byte[] intToBytes(int v) {
        return new byte[]{
                (byte) (v >> 24),
                (byte) (v >> 16),
                (byte) (v >> 8),
                (byte) v
        };
    }

    /**
     * Each byte is masked with 0xFF before shifting, so a negative byte such as (byte) 0xA1 = -95
     * contributes 161 instead of a sign-extended value.
     */
    private static int bytesToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) |
                ((b[1] & 0xFF) << 16) |
                ((b[2] & 0xFF) << 8) |
                (b[3] & 0xFF);
    }

    /**
     * Reads the stream to its end as UTF-8 Base64 text and decrypts it. The stream is not closed
     * here; the caller owns it.
     */
    public static String decryptJsonFromStream(InputStream input) throws Exception {
        if (input == null) {
            throw new IllegalArgumentException(QueryStringBuilder.core_m_m(""));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = input.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }

        String base64 = baos.toString(StandardCharsets.UTF_8.name());
        return decryptJson(base64);
    }

    public static String decryptJsonFromFile(File file) throws Exception {
        // A null or missing file throws FileNotFoundException. Try-with-resources closes the
        // stream whether decryption succeeds or throws.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(QueryStringBuilder.core_m_m(""));
        }
        try (InputStream in = new FileInputStream(file)) {
            return decryptJsonFromStream(in);
        }
    }

}
