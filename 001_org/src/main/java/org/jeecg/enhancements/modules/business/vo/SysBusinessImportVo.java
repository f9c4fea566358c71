/*
 * Lombok @Data holder; importIndex stays null until a caller sets it.
 */
package org.jeecg.enhancements.modules.business.vo;

import lombok.Data;

/**
 * 入口配置的一个字段，importIndex 由排序配置得出
 */
@Data
public class SysBusinessImportVo {
    private String fieldName;

    private String importDesc;

    private Integer importIndex;
}
