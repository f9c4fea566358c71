package org.jeecg.common.system.vo;

import lombok.Data;

/**
 * 原始数据字典翻译参数
 */
@Data
public class RawDictParams {

    /** 待翻译字段 */
    private String fieldName;

    /** 字典 code */
    private String dictCode;

    /** 字典文本字段 */
    private String dictText;

    /** 字典表 */
    private String dictTable;

    /** 数据源 */
    private String ds;
}
