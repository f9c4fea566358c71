/*
 * Holds the settings for one Excel export: two optional title rows, the sheet name, header and
 * title fill colours, an optional styler class, a base directory for image columns and the file
 * format. The constructor sets only the two titles and the sheet name. Everything else keeps its
 * default (grey header, white title, HSSF format) unless a setter is called.
 */
package org.jeecgframework.poi.excel.entity;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.jeecgframework.poi.excel.entity.enmus.ExcelType;

/**
 * Excel 导出参数: 标题行、sheet 名称、样式与文件类型
 */
public class ExportParams {

    /** 第一行标题, 为空时不写 */
    private String title;

    /** 第二行标题, 为空时不写 */
    private String secondTitle;

    /** sheet 名称, 为空时用标题 */
    private String sheetName;

    /** 图片列 (type=2) 的值是相对这个目录的文件路径 */
    private String imageBasePath;

    /** 表头颜色 */
    private short headerColor = IndexedColors.GREY_25_PERCENT.getIndex();

    /** 标题颜色 */
    private short color = IndexedColors.WHITE.getIndex();

    /** 样式类: 实现 IExcelExportStyler, 有 (Workbook) 构造器; 为空时用默认样式 */
    private Class<?> style;

    /** 文件类型, 默认 xls */
    private ExcelType type = ExcelType.HSSF;

    /**
     * The three values are stored as given without checks, so whatever exporter reads them has to
     * handle null or empty values.
     */
    public ExportParams(String title, String secondTitle, String sheetName) {
        this.title = title;
        this.secondTitle = secondTitle;
        this.sheetName = sheetName;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getImageBasePath() {
        return imageBasePath;
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    public short getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(short headerColor) {
        this.headerColor = headerColor;
    }

    public short getColor() {
        return color;
    }

    public void setColor(short color) {
        this.color = color;
    }

    public Class<?> getStyle() {
        return style;
    }

    public void setStyle(Class<?> style) {
        this.style = style;
    }

    public ExcelType getType() {
        return type;
    }

    public void setType(ExcelType type) {
        this.type = type;
    }
}
