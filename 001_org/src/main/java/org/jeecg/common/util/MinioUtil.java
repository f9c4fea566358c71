/*
 * Static holder for MinIO connection settings: URL, account name, password and bucket. Each setter
 * overwrites one static field, so the values are shared across the whole JVM and the last call
 * wins.
 */
package org.jeecg.common.util;

/**
 * MinIO 配置（由 MinioConfig 设置）
 */
public class MinioUtil {

    private static String minioUrl;
    private static String minioName;
    private static String minioPass;
    private static String bucketName;

    public static void setMinioUrl(String minioUrl) {
        MinioUtil.minioUrl = minioUrl;
    }

    public static void setMinioName(String minioName) {
        MinioUtil.minioName = minioName;
    }

    public static void setMinioPass(String minioPass) {
        MinioUtil.minioPass = minioPass;
    }

    public static void setBucketName(String bucketName) {
        MinioUtil.bucketName = bucketName;
    }
}
