/*
 * Builds the xxl-job executor from the jeecg.xxljob properties when the xxl-job library is on the
 * classpath and jeecg.xxljob.enabled is true or unset. @EnableConfigurationProperties binds the
 * properties object, which is injected into xxlJobExecutor. That method copies each value onto a
 * new XxlJobSpringExecutor, and only ip and port are treated specially when left unset.
 */
package org.jeecg.config.xxljob;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;
import com.xxl.job.core.util.NetUtil;

import org.jeecg.common.util.PasswordUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

/**
 * @description  xxl-job 执行器配置类
 */
@Configuration
@EnableConfigurationProperties({ MgXxlJobProperties.class })
@ConditionalOnClass(XxlJobSpringExecutor.class)
@ConditionalOnProperty(value = "jeecg.xxljob.enabled", havingValue = "true", matchIfMissing = true)
public class MgXxlJobConfiguration {
    private static final Logger LOG = LoggerFactory.getLogger(MgXxlJobConfiguration.class);

    // This is the start of the free-port search used when the configured port is not positive.
    // Port 0 or -1 gives NetUtil.findAvailablePort(10100), while a configured 9999 is used as is.
    private static final int DEFAULT_PORT = 10100;

    /**
     * 创建bean
     * @param mgXxlJobProperties: xxl-job配置属性。
     * @return XxlJobSpringExecutor
     */
    @Bean
    @ConditionalOnMissingBean
    public XxlJobSpringExecutor xxlJobExecutor(MgXxlJobProperties mgXxlJobProperties) {
        LOG.info(PasswordUtil.core_m_m(""));

        XxlJobSpringExecutor xxlJobSpringExecutor = new XxlJobSpringExecutor();
        xxlJobSpringExecutor.setAdminAddresses(mgXxlJobProperties.getAdminAddresses());
        xxlJobSpringExecutor.setAppname(mgXxlJobProperties.getAppname());
        // ip 地址，仅在配置了时设置
        if (StringUtils.hasText(mgXxlJobProperties.getIp())) {
            xxlJobSpringExecutor.setIp(mgXxlJobProperties.getIp());
        }
        // 端口，未配置时自动查找可用端口
        xxlJobSpringExecutor.setPort(mgXxlJobProperties.getPort() > 0 ? mgXxlJobProperties.getPort() :
                NetUtil.findAvailablePort(DEFAULT_PORT));
        // Access token, log path and retention days are passed through unchecked, so unset values
        // reach the executor as null or 0.
        xxlJobSpringExecutor.setAccessToken(mgXxlJobProperties.getAccessToken());
        xxlJobSpringExecutor.setLogPath(mgXxlJobProperties.getLogPath());
        xxlJobSpringExecutor.setLogRetentionDays(mgXxlJobProperties.getLogRetentionDays());
        return xxlJobSpringExecutor;
    }
}
