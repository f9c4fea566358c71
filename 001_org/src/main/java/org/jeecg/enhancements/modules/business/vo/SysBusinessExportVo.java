/*
 * Lombok @Data holder; exportIndex stays null until a caller sets it.
 */
package org.jeecg.enhancements.modules.business.vo;

import lombok.Data;

/**
 * 出口配置的一个字段，exportIndex 由排序配置得出
 */
@Data
public class SysBusinessExportVo {
    private String fieldName;

    private Integer exportIndex;
}
