/*
 * Plain data holder whose @Data annotation generates accessors, equality and toString for four
 * String fields.
 */
package org.jeecg.enhancements.modules.general.vo;

import lombok.Data;

@Data
public class JoinConfig {

    private String fieldName;
    private String joinTableName;
    private String joinFieldName;
    private String joinEntityClass;

}
