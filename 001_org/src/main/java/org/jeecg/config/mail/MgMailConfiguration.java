/*
 * Copies mail server settings from a stored JSON preference into the shared MgMailSender, once at
 * construction and again whenever that preference changes. applyMailConfig reads the object,
 * copies each present field onto the sender, adds fixed JavaMail properties, and logs the object
 * with the password masked.
 */
package org.jeecg.config.mail;

import cn.hutool.json.JSONObject;

import java.util.Properties;

import org.jeecg.common.util.HTMLUtils;
import org.jeecg.config.oss.OssConfiguration;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 邮件配置器
 */
@Configuration
public class MgMailConfiguration {
    private final PreferenceUtils preferenceUtils;
    private final MgMailSender mailSender;
    private static final Logger logger = LoggerFactory.getLogger(MgMailConfiguration.class);

    private void applyMailConfig() {
        JSONObject valueObject = this.preferenceUtils.getValueObject(HTMLUtils.core_m_F(""), JSONObject.class, "");
        // If the preference is missing, the sender is left as it was.
        if (valueObject == null) {
            return;
        }
        mailSender.setDefaultEncoding(OssConfiguration.core_m_F(""));
        String host = valueObject.getStr(HTMLUtils.core_m_F(""));
        Integer port = valueObject.getInt(OssConfiguration.core_m_F(""));
        String username = valueObject.getStr(HTMLUtils.core_m_F(""));
        String password = valueObject.getStr(OssConfiguration.core_m_F(""));
        String fromName = valueObject.getStr(HTMLUtils.core_m_F(""));
        String fromAddress = valueObject.getStr(OssConfiguration.core_m_F(""));

        // Each field is set only when its key is present, so an absent key keeps the sender's
        // previous value. For example, an object holding only a port changes just the port.
        if (host != null) {
            mailSender.setHost(host);
        }
        if (port != null) {
            mailSender.setPort(port);
        }
        if (username != null) {
            mailSender.setUsername(username);
        }
        if (password != null) {
            mailSender.setPassword(password);
        }
        if (fromName != null) {
            mailSender.setFromName(fromName);
        }
        if (fromAddress != null) {
            mailSender.setFromAddress(fromAddress);
        }
        // Properties.put replaces any earlier value for a key, so reapplying does not pile up
        // entries.
        Properties javaMailProperties = mailSender.getJavaMailProperties();
        javaMailProperties.put(HTMLUtils.core_m_F(""), OssConfiguration.core_m_F(""));
        javaMailProperties.put(HTMLUtils.core_m_F(""), OssConfiguration.core_m_F(""));
        javaMailProperties.put(HTMLUtils.core_m_F(""), OssConfiguration.core_m_F(""));
        javaMailProperties.put(HTMLUtils.core_m_F(""), OssConfiguration.core_m_F(""));
        // keep the mail password out of the log
        String loggedConfig = valueObject.toString();
        // Every occurrence of the password in the serialized text is masked. An empty password is
        // skipped because replacing an empty string would insert the mask between every character.
        if (password != null && !password.isEmpty()) {
            loggedConfig = loggedConfig.replace(password, "******");
        }
        logger.info(HTMLUtils.core_m_F(""), loggedConfig);
    }

    public MgMailConfiguration(PreferenceUtils preferenceUtils, MgMailSender sender) {
        this.preferenceUtils = preferenceUtils;
        this.preferenceUtils.addPreferenceChangeListener(OssConfiguration.core_m_F(""), pref -> {
            applyMailConfig();
        });
        this.mailSender = sender;
        // Called directly so the sender is configured at startup, not only after the first change.
        applyMailConfig();
    }
}
