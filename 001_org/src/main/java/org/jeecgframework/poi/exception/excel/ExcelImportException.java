/*
 * Unchecked import failure that carries an ExcelImportEnum kind, so callers can branch on the kind
 * rather than parse the message.
 */
package org.jeecgframework.poi.exception.excel;

import org.jeecgframework.poi.exception.excel.enums.ExcelImportEnum;

/**
 * Excel 导入异常
 */
public class ExcelImportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ExcelImportEnum type;

    public ExcelImportException(String message, ExcelImportEnum type) {
        super(message);
        this.type = type;
    }

    public ExcelImportEnum getType() {
        return type;
    }
}
