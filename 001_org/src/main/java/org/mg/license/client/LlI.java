/*
 * Serializable holder built from an expiry time, key bytes, a digest string, CPU id bytes and
 * version bytes, all kept as given. createTime is taken at construction. The nonce comes from two
 * System.nanoTime readings, each masked to 0..127. The data field is transient, so it is not
 * serialized and is set only through lIII.
 */
package org.mg.license.client;

import java.io.Serializable;

public final class LlI implements Serializable {

    public static final byte[] llIIll = "mg".getBytes();

    //随机数
    private final byte[] nonce = {(byte) (System.nanoTime() & 0x7f),
            (byte) (System.nanoTime() & 0x7f)};

    //有效期
    private final long expireTime;

    //公钥
    private final byte[] publicKeys;

    //创建时间
    private final long createTime = System.currentTimeMillis();

    //信息摘要
    private final String md5;

    private transient byte[] data;

    private final byte[] cpuId;

    private final byte[] version;

    /**
     * The arrays are stored without copying, so later changes by the caller show through the
     * getters.
     */
    public LlI(long expireTime, byte[] publicKeys, String md5, byte[] cpuId,
                       byte[] version) {
        this.expireTime = expireTime;
        this.publicKeys = publicKeys;
        this.md5 = md5;
        this.cpuId = cpuId;
        this.version = version;
    }

    public byte[] lI() {
        return nonce;
    }

    public long ll() {
        return expireTime;
    }

    public byte[] lII() {
        return publicKeys;
    }

    public long lIl() {
        return createTime;
    }

    public String llI() {
        return md5;
    }

    public byte[] lll() {
        return data;
    }

    public void lIII(byte[] data) {
        this.data = data;
    }

    public byte[] lIIl() {
        return cpuId;
    }

    public byte[] lIlI() {
        return version;
    }
}
