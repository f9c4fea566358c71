/*
 * Builds Apache POI cell styles for Excel export. createStyles makes the four data-cell styles
 * once per workbook and caches them. getStyles then chooses among them by the
 * plain-or-alternate-row flag and the wrap flag. Header and title styles are instead created fresh
 * on every call. createStyles must run before any getter, because the getters read workbook and
 * the cached styles, which are null until then.
 */
package org.jeecgframework.poi.excel.export.styler;

import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 导出样式基类: 数据单元格样式在 createStyles 时为工作簿建好一次, 之后复用
 * (xls 一个工作簿最多约 4000 个样式)。子类在 (Workbook) 构造器里调用 createStyles。
 */
public abstract class AbstractExcelExportStyler implements IExcelExportStyler {

    /** 文本格式 "@" */
    protected static final short STRING_FORMAT = (short) BuiltinFormats.getBuiltinFormat("@");

    /**
     * Set by createStyles. boldFilledStyle creates its style and font in this workbook, so it must
     * be the workbook the styled cells belong to.
     */
    protected Workbook workbook;

    private CellStyle stringNoneStyle;
    private CellStyle stringNoneWrapStyle;
    private CellStyle stringSeptailStyle;
    private CellStyle stringSeptailWrapStyle;

    /**
     * 为工作簿建好数据单元格样式
     */
    public void createStyles(Workbook workbook) {
        this.workbook = workbook;
        this.stringNoneStyle = stringNoneStyle(workbook, false);
        this.stringNoneWrapStyle = stringNoneStyle(workbook, true);
        this.stringSeptailStyle = stringSeptailStyle(workbook, false);
        this.stringSeptailWrapStyle = stringSeptailStyle(workbook, true);
    }

    /**
     * Example: getStyles(false, true) returns stringSeptailWrapStyle. In this base class the
     * alternate styles come from the same builder as the plain ones, so the flag only changes the
     * output when a subclass overrides stringSeptailStyle.
     */
    @Override
    public CellStyle getStyles(boolean noneStyler, boolean needWrap) {
        if (noneStyler) {
            return needWrap ? stringNoneWrapStyle : stringNoneStyle;
        }
        return needWrap ? stringSeptailWrapStyle : stringSeptailStyle;
    }

    @Override
    public CellStyle getHeaderStyle(short headerColor) {
        return boldFilledStyle(headerColor);
    }

    @Override
    public CellStyle getTitleStyle(short color) {
        return boldFilledStyle(color);
    }

    /**
     * 表头与标题共用的样式: 粗体、居中、以 color 填充
     */
    private CellStyle boldFilledStyle(short color) {
        // Each call adds one new style and one new font to the workbook, so this should be called
        // once per sheet, not once per cell.
        CellStyle style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        style.setFillForegroundColor(color);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        return style;
    }

    /**
     * 普通数据行样式
     */
    public CellStyle stringNoneStyle(Workbook workbook, boolean isWarp) {
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setDataFormat(STRING_FORMAT);
        style.setWrapText(isWarp);
        return style;
    }

    /**
     * 间隔数据行样式
     */
    public CellStyle stringSeptailStyle(Workbook workbook, boolean isWarp) {
        return stringNoneStyle(workbook, isWarp);
    }
}
