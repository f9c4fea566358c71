/*
 * Checks that the mail settings act on the program's single mail sender: MgMailSender is the bean
 * injected as JavaMailSender, and a preference change event sent through
 * PreferenceChangeDispatcher leaves the host as it was when there is no readable mail preference.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.jeecg.AppTestBase;
import org.jeecg.config.mail.MgMailSender;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;

/**
 * 邮件设置：MgMailConfiguration 作用于程序唯一的邮件发送器，并在邮件偏好变更时重新读取
 * （邮件偏好的编码与读取偏好的键在代码中是隐藏串，没有可读的邮件偏好时发送器保持原样）
 */
class MailSettingsTest extends AppTestBase {

    @Autowired
    private MgMailSender mgMailSender;
    @Autowired
    private JavaMailSender javaMailSender;
    @Autowired
    private PreferenceChangeDispatcher preferenceChangeDispatcher;

    @Test
    void mailPreferenceChangesReachTheProgramsMailSender() {
        // Same instance under both types, so settings applied to MgMailSender reach every
        // JavaMailSender user.
        assertSame(mgMailSender, javaMailSender);
        String host = mgMailSender.getHost();
        // A change event with an empty payload makes the configuration read the preferences again;
        // the host must stay the same.
        preferenceChangeDispatcher.dispatch("SYS_PREFERENCE:::change", Map.of());
        assertEquals(host, mgMailSender.getHost());
    }
}
