/*
 * Copies the four jeecg.obs settings into static setters on ObsBootUtil right after Spring injects
 * them, so later static calls on that utility use this endpoint, key pair and bucket. The class is
 * only created when jeecg.obs.endpoint is set, and it logs one message before the setters and one
 * after.
 */
package org.jeecg.config.oss;

import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.modules.redis.receiver.RedisReceiver;
import org.jeecg.common.util.ObsBootUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import jakarta.annotation.PostConstruct;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "jeecg.obs", name = "endpoint")
public class HwObsConfiguration {

    /**
     * These four properties have no default, so startup fails if jeecg.obs.endpoint is set but any
     * one of them is missing.
     */
    @Value("${jeecg.obs.accessKey}")
    private String accessKey;
    @Value("${jeecg.obs.endpoint}")
    private String endpoint;
    @Value("${jeecg.obs.bucketName}")
    private String bucketName;
    @Value("${jeecg.obs.secretKey}")
    private String secretKey;

    private static final Logger logger = LoggerFactory.getLogger(HwObsConfiguration.class);

    @PostConstruct
    public void initObsBootConfig(){
        logger.info(RedisReceiver.core_m_m(""));
        ObsBootUtil.setEndPoint(endpoint);
        ObsBootUtil.setAccessKeyId(accessKey);
        ObsBootUtil.setAccessKeySecret(secretKey);
        ObsBootUtil.setBucketName(bucketName);
        logger.info(MgServerException.core_m_m(""));
    }

}
