/*
 * A Spring component extending JavaMailSenderImpl with two extra string fields, fromName and
 * fromAddress, with Lombok getters and setters.
 */
package org.jeecg.config.mail;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Component;

@Data
@EqualsAndHashCode(callSuper = true)
@Component
public class MgMailSender extends JavaMailSenderImpl {
    private String fromName;
    private String fromAddress;
}
