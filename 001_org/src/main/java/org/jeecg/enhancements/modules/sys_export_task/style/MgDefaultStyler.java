/*
 * Builds the Apache POI cell styles used when exporting Excel files through the jeecg styler
 * framework. The constructor passes the workbook to the parent's createStyles. The header and
 * title methods create styles on the inherited workbook field, while the two string-cell methods
 * use the workbook passed in. Each call creates a new CellStyle centred both horizontally and
 * vertically, and the string styles also apply the parent's STRING_FORMAT.
 */
package org.jeecg.enhancements.modules.sys_export_task.style;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.jeecgframework.poi.excel.export.styler.AbstractExcelExportStyler;
import org.jeecgframework.poi.excel.export.styler.IExcelExportStyler;

public class MgDefaultStyler extends AbstractExcelExportStyler implements IExcelExportStyler {
    public MgDefaultStyler(Workbook workbook){
        super.createStyles(workbook);
    }
    @Override
    public CellStyle getHeaderStyle(short headerColor) {
        CellStyle header = super.workbook.createCellStyle();
        Font font = super.workbook.createFont();
        // Header text gets a new 12-point font, so every call also adds one font to the workbook.
        font.setFontHeightInPoints((short) 12);
        header.setFont(font);
        // Only the fill colour is set for headers, with no fill pattern.
        header.setFillForegroundColor(headerColor);
        header.setAlignment(HorizontalAlignment.CENTER);
        header.setVerticalAlignment(VerticalAlignment.CENTER);
        return header;
    }
    @Override
    public CellStyle getTitleStyle(short color) {
        CellStyle titleStyle = super.workbook.createCellStyle();
        titleStyle.setFillForegroundColor(color);
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // The solid foreground pattern makes the title colour fill the cell, and wrapping lets
        // long titles run over several lines.
        titleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        titleStyle.setWrapText(true);
        return titleStyle;
    }
    @Override
    public CellStyle stringSeptailStyle(Workbook workbook, boolean isWarp) {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setDataFormat(STRING_FORMAT);
        // Wrapping is switched on only when isWarp is true. Otherwise the workbook default stays
        // in place.
        if (isWarp) {
            style.setWrapText(true);
        }
        return style;
    }
    @Override
    public CellStyle stringNoneStyle(Workbook workbook, boolean isWarp) {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setDataFormat(STRING_FORMAT);
        if (isWarp) {
            style.setWrapText(true);
        }
        return style;
    }
}
