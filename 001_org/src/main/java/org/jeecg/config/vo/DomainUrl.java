/*
 * Plain data holder; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package org.jeecg.config.vo;

import lombok.Data;

@Data
public class DomainUrl {
    private String pc;
    private String app;
}
