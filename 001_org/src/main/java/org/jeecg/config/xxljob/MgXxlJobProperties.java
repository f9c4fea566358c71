package org.jeecg.config.xxljob;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "jeecg.xxljob")
@Data
public class MgXxlJobProperties {
    /**
     * 是否开启 job task 等模块
     */
    private Boolean enabled = true;
    /**
     * 地址
     */
    private String adminAddresses;
    /**
     * 名称
     */
    private String appname;
    /**
     * ip
     */
    private String ip;
    /**
     * 端口，不大于 0 时自动查找可用端口
     */
    private int port;

    /**
     * 认证token令牌
     */
    private String accessToken;
    /**
     * 日志路径
     */
    private String logPath;
    /**
     * 日志 保留时间
     */
    private int logRetentionDays;

    @Override
    public String toString() {
        return "MgXxlJobProperties(enabled=" + enabled + ", adminAddresses=" + adminAddresses
                + ", appname=" + appname + "" + ip + ", port=" + port
                + ", accessToken=" + accessToken + ", logPath=" + logPath
                + ", logRetentionDays=" + logRetentionDays + ")";
    }
}
