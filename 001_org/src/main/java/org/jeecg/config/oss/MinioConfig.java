/*
 * Normalises the configured MinIO URL and then passes it, with the user name, password and bucket,
 * to MinioUtil's static setters once injection is done. The class is only active when
 * jeecg.minio.minio_url is set.
 */
package org.jeecg.config.oss;

import org.jeecg.common.util.MinioUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import jakarta.annotation.PostConstruct;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "jeecg.minio", name = "minio_url")
public class MinioConfig {

    @Value("${jeecg.minio.bucketName}")
    private String bucketName;
    @Value("${jeecg.minio.minio_pass}")
    private String minioPass;
    @Value("${jeecg.minio.minio_name}")
    private String minioName;
    @Value("${jeecg.minio.minio_url}")
    private String minioUrl;

    private static final Logger logger = LoggerFactory.getLogger(MinioConfig.class);

    @PostConstruct
    public void initMinio() {
        if (!minioUrl.startsWith("http")) {
            minioUrl = "http://" + minioUrl;
        }
        // A single trailing slash is added when missing, so the stored URL always ends in a slash.
        if (!minioUrl.endsWith("/")) {
            minioUrl = minioUrl.concat("/");
        }
        MinioUtil.setMinioUrl(minioUrl);
        MinioUtil.setMinioName(minioName);
        MinioUtil.setMinioPass(minioPass);
        MinioUtil.setBucketName(bucketName);
    }

}
