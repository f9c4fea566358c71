/*
 * Lombok @Data holder whose importing, enabled and needed flags are plain strings, with values set
 * by the callers.
 */
package org.jeecg.enhancements.modules.business.vo;

import lombok.Data;

/**
 * 入口明细配置的一个字段：导入时的列名、校验规则和开关，importIndex 由排序配置得出
 */
@Data
public class SysBusinessImportDetailVo {
    private String fieldName;

    private String importDesc;

    private String validateRule;

    private String importing;

    private String enabled;

    private String needed;

    private Integer importIndex;
}
