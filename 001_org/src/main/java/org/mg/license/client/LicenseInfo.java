package org.mg.license.client;

import java.io.Serializable;

public final class LicenseInfo implements Serializable {

    public static final byte[] PREFIX = "mg".getBytes();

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

    public LicenseInfo(long expireTime, byte[] publicKeys, String md5, byte[] cpuId,
                       byte[] version) {
        this.expireTime = expireTime;
        this.publicKeys = publicKeys;
        this.md5 = md5;
        this.cpuId = cpuId;
        this.version = version;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public byte[] getPublicKeys() {
        return publicKeys;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMd5() {
        return md5;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getCpuId() {
        return cpuId;
    }

    public byte[] getVersion() {
        return version;
    }
}
