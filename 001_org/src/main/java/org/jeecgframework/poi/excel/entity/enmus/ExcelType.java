package org.jeecgframework.poi.excel.entity.enmus;

/**
 * Excel 文件类型
 */
public enum ExcelType {
    /** 2003 格式 (.xls) */
    HSSF,
    /** 2007 及以后的格式 (.xlsx) */
    XSSF
}
