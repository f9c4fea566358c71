package org.jeecgframework.poi.excel.export.styler;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * Excel 导出样式
 */
public interface IExcelExportStyler {

    /**
     * 表头样式
     */
    CellStyle getHeaderStyle(short headerColor);

    /**
     * 标题样式
     */
    CellStyle getTitleStyle(short color);

    /**
     * 数据单元格样式
     *
     * @param noneStyler true 取普通行样式, false 取间隔行样式
     * @param needWrap   是否自动换行
     */
    CellStyle getStyles(boolean noneStyler, boolean needWrap);
}
