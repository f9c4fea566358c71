/*
 * Unchecked exception for export failures that keeps the underlying cause attached.
 */
package org.jeecgframework.poi.exception.excel;

/**
 * Excel 导出异常
 */
public class ExcelExportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExcelExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
