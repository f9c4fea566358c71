package org.jeecgframework.poi.exception.excel.enums;

/**
 * Excel 导入异常类型
 */
public enum ExcelImportEnum {
    /** 日期格式错误 */
    DATE_FORMAT_ERROR,
    /** 数字转换错误 */
    NUMBER_FORMAT_ERROR,
    /** 数据类型不匹配 */
    TYPE_MISMATCH_ERROR,
    /** 表头与导入模板不匹配 */
    TEMPLATE_MISMATCH_ERROR
}
