/*
 * Serializable dictionary entry holding a value, the text shown for it and a color, with Lombok
 * generating the accessors.
 */
package org.jeecg.common.system.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 字典项：值、文本与颜色
 */
@Data
public class DictModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 字典值 */
    private String value;

    /** 字典文本 */
    private String text;

    /** 颜色 */
    private String color;
}
