/*
 * Builds an Apache POI workbook from objects whose fields carry @Excel. excelFields chooses and
 * orders the fields. SheetWriter lays out each sheet's title rows and header, then turns each
 * object into a row, choosing per value a numeric, boolean or text cell, or an embedded picture
 * for image columns. exportExcel writes a whole collection at once. exportBigExcel instead hands
 * the writer to the caller, who may call write many times and then close. When a sheet reaches its
 * format's row limit, the writer opens a new sheet and repeats the titles and header there.
 */
package org.jeecgframework.poi.excel;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.excel.entity.enmus.ExcelType;
import org.jeecgframework.poi.excel.export.styler.AbstractExcelExportStyler;
import org.jeecgframework.poi.excel.export.styler.IExcelExportStyler;
import org.jeecgframework.poi.exception.excel.ExcelExportException;
import org.jeecgframework.poi.handler.inter.IWriter;

/**
 * Excel 导出: 按实体类上 @Excel 注解的字段写出数据
 * <p>
 * 版式: 标题行 (ExportParams.title)、第二标题行 (secondTitle), 各自为 null 时不写 (空串也占一行, 导入在两行标题之后找表头); 然后一行表头 (@Excel.name), 之后每个对象一行。
 * 列: 指定 exportFields 时按其顺序只写这些字段, 否则写全部 @Excel 字段, 按 orderNum 排序; 没有 @Excel 字段时只写标题和空行。
 */
public final class ExcelExportUtil {

    /** 日期列没有 format 时的格式 */
    static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 单元格文本的最大长度 */
    private static final int MAX_TEXT_LENGTH = 32767;

    /** 超过这个绝对值的整数写成文本, 以免丢失精度 */
    private static final long MAX_EXACT_NUMBER = 1L << 53;

    private ExcelExportUtil() {
    }

    /**
     * 导出全部 @Excel 字段
     */
    public static Workbook exportExcel(ExportParams entity, Class<?> pojoClass, Collection<?> dataSet) {
        // A null exportFields means every @Excel field, in orderNum order.
        return exportExcel(entity, pojoClass, dataSet, null);
    }

    /**
     * 导出 exportFields 指定的字段 (为空时导出全部 @Excel 字段)
     */
    public static Workbook exportExcel(ExportParams entity, Class<?> pojoClass, Collection<?> dataSet, String[] exportFields) {
        // ExcelType.XSSF gives an .xlsx workbook; any other type gives the .xls format with its
        // 65,536-row sheet limit.
        Workbook workbook = entity.getType() == ExcelType.XSSF ? new XSSFWorkbook() : new HSSFWorkbook();
        // close returns the same workbook without closing it, so the caller owns it and must write
        // it out and close it.
        return new SheetWriter(entity, pojoClass, exportFields, workbook).write(dataSet).close();
    }

    /**
     * 分批导出大量数据: 每次 write 追加一批, close 返回工作簿 (xlsx 用 SXSSF, 用完需 dispose)。
     * 一个 sheet 写满后接着写到新的 sheet。
     */
    public static IWriter<Workbook> exportBigExcel(ExportParams entity, Class<?> pojoClass, String[] exportFields) {
        // SXSSFWorkbook(1000) keeps only the last 1000 rows of each sheet in memory and flushes
        // older rows to temporary files, so those rows cannot be reached after later writes.
        Workbook workbook = entity.getType() == ExcelType.XSSF ? new SXSSFWorkbook(1000) : new HSSFWorkbook();
        return new SheetWriter(entity, pojoClass, exportFields, workbook);
    }

    /**
     * 导出的字段
     */
    static List<Field> excelFields(Class<?> pojoClass, String[] exportFields) {
        // Keyed by name, so the first field ReflectUtil returns under each name wins and keeps its
        // place; static fields and fields without @Excel are left out.
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field field : ReflectUtil.getFields(pojoClass)) {
            if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(Excel.class)) {
                fields.putIfAbsent(field.getName(), field);
            }
        }
        List<Field> result = new ArrayList<>();
        // With exportFields, the caller's order is used and orderNum is ignored. Unknown names and
        // repeats are skipped, so ["b","x","b"] gives just field b when x does not exist.
        if (exportFields != null && exportFields.length > 0) {
            for (String name : exportFields) {
                Field field = fields.get(name);
                if (field != null && !result.contains(field)) {
                    result.add(field);
                }
            }
            return result;
        }
        result.addAll(fields.values());
        // Values are compared as numbers, not strings, so orderNum "2" sorts before "10";
        // List.sort is stable, so fields with equal values keep their order.
        result.sort(Comparator.comparingDouble(ExcelExportUtil::orderNum));
        return result;
    }

    /**
     * Text that does not parse as a number counts as 0, which sorts ahead of every positive
     * orderNum.
     */
    private static double orderNum(Field field) {
        try {
            return Double.parseDouble(field.getAnnotation(Excel.class).orderNum().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 写一个工作簿
     */
    private static class SheetWriter implements IWriter<Workbook> {

        private final ExportParams params;
        private final List<Field> fields;
        private final Workbook workbook;
        private final IExcelExportStyler styler;
        private final CellStyle titleStyle;
        private final CellStyle headerStyle;
        private final int maxRows;
        private Sheet sheet;
        /**
         * Created with the sheet's first picture and reset by newSheet, because a drawing belongs
         * to one sheet.
         */
        private Drawing<?> drawing;
        private int sheetCount;
        /**
         * Index of the next row to create on the current sheet.
         */
        private int rowIndex;
        /**
         * Counts data rows across all sheets; its parity picks the alternating row style, so the
         * stripes carry on across sheets.
         */
        private int dataIndex;

        SheetWriter(ExportParams params, Class<?> pojoClass, String[] exportFields, Workbook workbook) {
            this.params = params;
            this.fields = excelFields(pojoClass, exportFields);
            // Done once here so that value can read private fields.
            fields.forEach(field -> field.setAccessible(true));
            this.workbook = workbook;
            this.styler = createStyler(params, workbook);
            this.titleStyle = styler.getTitleStyle(params.getColor());
            this.headerStyle = styler.getHeaderStyle(params.getHeaderColor());
            // 65,536 rows for .xls and 1,048,576 for .xlsx, including SXSSF.
            this.maxRows = (workbook instanceof HSSFWorkbook ? SpreadsheetVersion.EXCEL97 : SpreadsheetVersion.EXCEL2007).getMaxRows();
            // The first sheet, with its titles and header, exists before any write, so close
            // without write still returns a sheet with a header.
            newSheet();
        }

        private static IExcelExportStyler createStyler(ExportParams params, Workbook workbook) {
            if (params.getStyle() == null) {
                // Without a style class, an anonymous subclass supplies the default styles once
                // createStyles has built them on this workbook.
                AbstractExcelExportStyler styler = new AbstractExcelExportStyler() {
                };
                styler.createStyles(workbook);
                return styler;
            }
            try {
                // A custom style class needs a public constructor that takes a Workbook and must
                // implement IExcelExportStyler; otherwise the export fails with
                // ExcelExportException.
                return (IExcelExportStyler) params.getStyle().getConstructor(Workbook.class).newInstance(workbook);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new ExcelExportException("样式类不可用: " + params.getStyle().getName(), e);
            }
        }

        private void newSheet() {
            // The sheet name falls back from sheetName to title, then to "sheet".
            String name = StrUtil.blankToDefault(params.getSheetName(), StrUtil.blankToDefault(params.getTitle(), "sheet"));
            if (sheetCount > 0) {
                // Later sheets get their number as a suffix, so "Orders" becomes "Orders_2".
                // hutool maxLength cuts a name longer than 24 characters to 24 and appends "...",
                // and createSafeSheetName then replaces characters that Excel forbids and trims
                // the name to 31 characters.
                name = StrUtil.maxLength(name, 24) + "_" + (sheetCount + 1);
            }
            sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(name));
            sheetCount++;
            drawing = null;
            rowIndex = 0;
            for (int i = 0; i < fields.size(); i++) {
                double width = fields.get(i).getAnnotation(Excel.class).width();
                // Width counts characters; it is held to 1..255 and multiplied by 256 because POI
                // measures width in 1/256 of a character, so a width of 10 gives 2560.
                sheet.setColumnWidth(i, (int) (Math.min(255, Math.max(1, width)) * 256));
            }
            titleRow(params.getTitle());
            titleRow(params.getSecondTitle());
            // The header row follows any title rows; without titles it is row 0 and data starts at
            // row 1.
            Row header = sheet.createRow(rowIndex++);
            for (int i = 0; i < fields.size(); i++) {
                Cell cell = header.createCell(i);
                cell.setCellValue(fields.get(i).getAnnotation(Excel.class).name());
                cell.setCellStyle(headerStyle);
            }
        }

        private void titleRow(String title) {
            if (title == null) {
                return;
            }
            Row row = sheet.createRow(rowIndex);
            // At least one cell is created so the title has a place even when there are no fields,
            // and each cell gets the title style so the whole merged area is styled.
            for (int i = 0; i < Math.max(1, fields.size()); i++) {
                row.createCell(i).setCellStyle(titleStyle);
            }
            row.getCell(0).setCellValue(title);
            // The title row is merged only across two or more columns.
            if (fields.size() > 1) {
                sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, fields.size() - 1));
            }
            rowIndex++;
        }

        @Override
        public IWriter<Workbook> write(Collection<?> data) {
            if (data == null) {
                return this;
            }
            for (Object item : data) {
                // The limit is checked before each row, so a sheet fills to its last row index
                // first. With no title rows, an .xls sheet holds 65,535 data rows under its
                // header.
                if (rowIndex >= maxRows) {
                    newSheet();
                }
                Row row = sheet.createRow(rowIndex);
                for (int i = 0; i < fields.size(); i++) {
                    // A null item still gets a row of empty but styled cells.
                    setCell(row.createCell(i), fields.get(i), value(item, fields.get(i)));
                }
                rowIndex++;
                dataIndex++;
            }
            return this;
        }

        @Override
        public Workbook close() {
            return workbook;
        }

        private static Object value(Object item, Field field) {
            if (item == null) {
                return null;
            }
            try {
                // An IllegalArgumentException here means the item is not an instance of the
                // exported class.
                return field.get(item);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new ExcelExportException("读取字段失败: " + field.getName(), e);
            }
        }

        private void setCell(Cell cell, Field field, Object value) {
            Excel excel = field.getAnnotation(Excel.class);
            String text = null;
            // The checks run in order and the first match wins. A picture is tried only for type 2
            // columns, and if it cannot be placed the value is written like any other value.
            if (value == null) {
                // 空单元格
            } else if (excel.type() == 2 && addImage(cell, value.toString())) {
                // 图片已放入单元格
            } else if (value instanceof Number number && isExact(number)) {
                // Only numbers that a double holds exactly become numeric cells. A Long above 2^53
                // is written as text instead, so 12345678901234567 is kept as "12345678901234567";
                // a BigDecimal of more than 15 digits is also written as text.
                cell.setCellValue(number.doubleValue());
            } else if (value instanceof Boolean bool) {
                cell.setCellValue(bool);
            } else if (value instanceof Date date) {
                // Dates become formatted text rather than Excel date cells, using the column's
                // format or DEFAULT_DATE_FORMAT.
                text = DateUtil.format(date, StrUtil.blankToDefault(excel.format(), DEFAULT_DATE_FORMAT));
            } else if (value instanceof BigDecimal decimal) {
                // toPlainString avoids exponent notation, so 1E+20 is written as
                // 100000000000000000000.
                text = decimal.toPlainString();
            } else {
                text = value.toString();
            }
            if (text != null) {
                // Excel allows 32,767 characters per cell; hutool maxLength cuts longer text to
                // 32,764 and appends "...", which lands exactly on that limit.
                cell.setCellValue(StrUtil.maxLength(text, MAX_TEXT_LENGTH - 3));
            }
            // The style depends on the parity of dataIndex and on whether the text holds a line
            // break; empty and numeric cells are styled too.
            cell.setCellStyle(styler.getStyles(dataIndex % 2 == 0, text != null && text.indexOf('\n') >= 0));
        }

        /**
         * Only Long and BigDecimal are checked; any other Number counts as exact.
         */
        private static boolean isExact(Number number) {
            if (number instanceof Long l) {
                return Math.abs(l) <= MAX_EXACT_NUMBER;
            }
            if (number instanceof BigDecimal decimal) {
                return decimal.precision() <= 15;
            }
            return true;
        }

        /**
         * 图片列: 值是 imageBasePath 下的图片文件 (多个时用逗号分隔, 取第一个) 时, 把图片放进单元格
         */
        private boolean addImage(Cell cell, String value) {
            // Only the part before the first comma is used, so "a.png,b.png" places only a.png.
            String path = StrUtil.trim(StrUtil.subBefore(value, ",", false));
            if (StrUtil.isEmpty(path) || StrUtil.isEmpty(params.getImageBasePath())) {
                return false;
            }
            // The text after the last dot, compared in lower case, decides the picture type; any
            // extension other than png, jpg or jpeg returns false.
            String ext = StrUtil.subAfter(path, ".", true).toLowerCase();
            int pictureType;
            if ("png".equals(ext)) {
                pictureType = Workbook.PICTURE_TYPE_PNG;
            } else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
                pictureType = Workbook.PICTURE_TYPE_JPEG;
            } else {
                return false;
            }
            Path base = Paths.get(params.getImageBasePath()).toAbsolutePath().normalize();
            // A leading "/" is dropped so the path resolves under the base. With base /data/img,
            // "/a/b.png" gives /data/img/a/b.png, while "../x.png" normalizes to /data/x.png,
            // fails startsWith, and is written as text.
            Path file = base.resolve(StrUtil.removePrefix(path, "/")).normalize();
            if (!file.startsWith(base) || !new File(file.toString()).isFile()) {
                return false;
            }
            try {
                int pictureIndex = workbook.addPicture(Files.readAllBytes(file), pictureType);
                if (drawing == null) {
                    // One drawing per sheet holds all of that sheet's pictures.
                    drawing = sheet.createDrawingPatriarch();
                }
                // The anchor covers exactly this one cell, from its top-left corner to the start
                // of the next row and column.
                ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
                anchor.setCol1(cell.getColumnIndex());
                anchor.setRow1(cell.getRowIndex());
                anchor.setCol2(cell.getColumnIndex() + 1);
                anchor.setRow2(cell.getRowIndex() + 1);
                drawing.createPicture(anchor, pictureIndex);
                return true;
            } catch (IOException e) {
                // A read failure returns false, so the value is written as text instead.
                return false;
            }
        }
    }
}
