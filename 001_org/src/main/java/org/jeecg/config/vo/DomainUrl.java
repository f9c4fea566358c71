package org.jeecg.config.vo;

import lombok.Data;

/**
 * Holds the pc and app values. Lombok generates getters, setters, equals and toString.
 */
@Data
public class DomainUrl {
    private String pc;
    private String app;
}
