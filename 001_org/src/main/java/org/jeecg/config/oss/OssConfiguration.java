/*
 * Pushes the jeecg.oss endpoint, key pair, bucket and optional static domain into OssBootUtil's
 * static setters after injection, and only when jeecg.oss.endpoint is set. It also holds a static
 * string transform that XORs each character with one of two fixed masks; core_m_F and unscramble
 * both delegate to it.
 */
package org.jeecg.config.oss;

import org.jeecg.common.util.oss.OssBootUtil;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import jakarta.annotation.PostConstruct;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "jeecg.oss", name = "endpoint")
public class OssConfiguration {

    @Value("${jeecg.oss.endpoint}")
    private String endpoint;
    @Value("${jeecg.oss.bucketName}")
    private String bucketName;
    /**
     * The trailing colon gives an empty default, so this is the only OSS property here that may be
     * left out.
     */
    @Value("${jeecg.oss.staticDomain:}")
    private String staticDomain;
    @Value("${jeecg.oss.secretKey}")
    private String secretKey;
    @Value("${jeecg.oss.accessKey}")
    private String accessKey;


    @PostConstruct
    public void initOssBootConfiguration() {
        OssBootUtil.setEndPoint(endpoint);
        OssBootUtil.setAccessKeyId(accessKey);
        OssBootUtil.setAccessKeySecret(secretKey);
        OssBootUtil.setBucketName(bucketName);
        OssBootUtil.setStaticDomain(staticDomain);
    }

    public static String core_m_F(String s) { return core_m_m(s); }
    public static String unscramble(String s) { return core_m_m(s); }
    // 解混淆：从末尾开始，交替用两个掩码异或，字符位置不变
    public static String core_m_m(String key) {
        String original = key;
        char[] unmaskedKey = new char[original.length()];
        int or = ((3 ^ 5) << 3) ^ 5;
        int xor = ((2^5) << 4) ^ ((2 << 2) ^ 3);
        // Going down from the last index, the last character and every second one before it use
        // xor, and the rest use or. For length 3, indices 2 and 0 use xor and index 1 uses or. The
        // break keeps an odd length from reading index -1, and the output always has the input's
        // length.
        for (int i = original.length() - 1; i >= 0; i--) {
            unmaskedKey[i] = (char) (original.charAt(i) ^ xor);
            i--;
            if (i < 0) {
                break;
            }
            unmaskedKey[i] = (char) (original.charAt(i) ^ or);
        }
        return new String(unmaskedKey);
    }
}
