/*
 * Reads an .xls or .xlsx stream into objects of the given class. read runs readSheet over each
 * selected sheet and gathers accepted objects, failed objects, and one error message per rejected
 * row. Within a sheet, headers yields the column names and Fields.columns maps them to entity
 * fields. Each data row then passes through cellValue, convert and ReflectUtil.setFieldValue,
 * followed by the required and unique checks. The set of unique values already accepted is shared
 * by all sheets in one call. Pictures in image columns are uploaded through an ImportFileServiceI
 * bean, and the joined results become the field value.
 */
package org.jeecgframework.poi.excel;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecg.enhancements.models.vo.SheetDataWrapper;
import org.jeecg.enhancements.models.vo.ValidateErrorItem;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.jeecgframework.poi.excel.entity.ImportParams;
import org.jeecgframework.poi.excel.entity.result.ExcelImportResult;
import org.jeecgframework.poi.excel.imports.base.ImportFileServiceI;
import org.jeecgframework.poi.exception.excel.ExcelImportErrorHandler;
import org.jeecgframework.poi.exception.excel.ExcelImportException;
import org.jeecgframework.poi.exception.excel.enums.ExcelImportEnum;
import org.springframework.context.ApplicationContext;

/**
 * Excel 导入: 按表头名称把列对应到实体字段, 每个数据行转换成一个对象
 * <p>
 * 表头名称 (去掉 "*" 和空格后) 先按导入配置 (ImportParams.importConfigMap 的 fieldName) 对应字段, 再按 @Excel.name。
 * 转换失败、必填为空、唯一值重复的行不放进结果数据, 记入校验错误 (每行一条), 其对象 (填好能转换的单元格) 放进失败数据 (failList)。
 * 表头没有一列对应到实体字段时抛出 ExcelImportException(TEMPLATE_MISMATCH_ERROR)。
 * 图片列 (@Excel type=2) 里的图片交给 ImportFileServiceI 保存 (有这个 bean 时)。
 */
public final class ExcelImportUtil {

    /**
     * Boolean cell text is compared after lowercasing; any other text in a boolean field is a type
     * mismatch.
     */
    private static final Set<String> TRUE_TEXTS = Set.of("true", "1", "是", "y", "yes");
    private static final Set<String> FALSE_TEXTS = Set.of("false", "0", "否", "n", "no");

    private ExcelImportUtil() {
    }

    /**
     * 导入 Excel, 返回数据及失败的行
     *
     * @param inputstream Excel 文件 (xls 或 xlsx)
     * @param pojoClass   实体类
     * @param params      导入参数
     */
    public static <T> ExcelImportResult<T> importExcelByResult(InputStream inputstream, Class<?> pojoClass, ImportParams params) throws Exception {
        // Without needSave, the workbook is built straight from the stream and closed after
        // reading.
        if (!params.isNeedSave()) {
            try (Workbook workbook = WorkbookFactory.create(inputstream)) {
                return read(workbook, pojoClass, params);
            }
        }
        // With needSave, the stream is first copied to a temp file, which is opened read-only and
        // deleted in finally, even when reading fails.
        File temp = Files.createTempFile("excel-import-", ".tmp").toFile();
        try {
            Files.copy(inputstream, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (Workbook workbook = WorkbookFactory.create(temp, null, true)) {
                return read(workbook, pojoClass, params);
            }
        } finally {
            Files.deleteIfExists(temp.toPath());
        }
    }

    private static <T> ExcelImportResult<T> read(Workbook workbook, Class<?> pojoClass, ImportParams params) {
        // Built once per call and reused for every sheet.
        Fields fields = new Fields(pojoClass, params);
        ImportFileServiceI fileService = fileService();
        // Shared by all sheets, so a unique value accepted on one sheet makes the same value a
        // duplicate on a later sheet.
        Map<Field, Set<String>> seen = new HashMap<>();
        ExcelImportResult<T> result = new ExcelImportResult<>();
        for (Sheet sheet : selectedSheets(workbook, params.getSheetName())) {
            ExcelImportResult<T> sheetResult = readSheet(sheet, pojoClass, params, fields, fileService, seen);
            result.getList().addAll(sheetResult.getList());
            result.getValidateErrorList().addAll(sheetResult.getValidateErrorList());
            result.getFailList().addAll(sheetResult.getFailList());
            // Each selected sheet also gets its own entry holding only its accepted rows, even
            // when that list is empty.
            result.getSheetDataList().add(new SheetDataWrapper<T>().setSheetName(sheet.getSheetName()).setSheetData(sheetResult.getList()));
        }
        return result;
    }

    /**
     * sheetNames 为空时取第一个 sheet, 否则取名称在其中 (逗号分隔) 的 sheet
     */
    private static List<Sheet> selectedSheets(Workbook workbook, String sheetNames) {
        List<Sheet> sheets = new ArrayList<>();
        // A blank sheetNames reads only the first sheet; a workbook with no sheets yields nothing.
        if (StrUtil.isBlank(sheetNames)) {
            if (workbook.getNumberOfSheets() > 0) {
                sheets.add(workbook.getSheetAt(0));
            }
            return sheets;
        }
        // Names are trimmed and matched exactly, case included. Sheets are returned in workbook
        // order, so "B, A" on a workbook ordered A, B reads A and then B. Names that match no
        // sheet are ignored.
        Set<String> names = Arrays.stream(sheetNames.split(",")).map(String::trim).collect(Collectors.toSet());
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            if (names.contains(workbook.getSheetAt(i).getSheetName())) {
                sheets.add(workbook.getSheetAt(i));
            }
        }
        return sheets;
    }

    @SuppressWarnings("unchecked")
    private static <T> ExcelImportResult<T> readSheet(Sheet sheet, Class<?> pojoClass, ImportParams params, Fields fields,
                                                      ImportFileServiceI fileService, Map<Field, Set<String>> seen) {
        ExcelImportResult<T> result = new ExcelImportResult<>();
        // titleRows rows are skipped, then headRows header rows (at least one) are read. With
        // titleRows 2 and headRows 1, the header is row index 2 and data starts at index 3.
        int headStart = params.getTitleRows();
        int dataStart = headStart + Math.max(1, params.getHeadRows());
        Map<Integer, String> headers = headers(sheet, headStart, dataStart);
        // A sheet with no header text comes back empty without error; a header that maps to no
        // field throws instead.
        if (headers.isEmpty()) {
            return result;
        }
        List<Column> columns = fields.columns(headers);
        if (columns.isEmpty()) {
            throw new ExcelImportException("导入模板不匹配，请重新下载导入模板", ExcelImportEnum.TEMPLATE_MISMATCH_ERROR);
        }
        // Pictures are scanned only when an upload service exists and some column is an image
        // column; otherwise image columns are read as cell text.
        Map<String, List<byte[]>> pictures = fileService != null && columns.stream().anyMatch(c -> c.image)
                ? pictures(sheet) : Map.of();
        // getLastRowNum is inclusive. Missing rows, and rows with nothing in the mapped columns,
        // are skipped without an error.
        for (int r = dataStart; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null || isBlank(row, columns, pictures)) {
                continue;
            }
            T obj = (T) ReflectUtil.newInstance(pojoClass);
            List<String> errors = new ArrayList<>();
            Map<Column, String> uniqueValues = new LinkedHashMap<>();
            for (Column column : columns) {
                List<byte[]> images = column.image ? pictures.get(r + ":" + column.index) : null;
                Object raw = images != null ? upload(fileService, images) : cellValue(row.getCell(column.index));
                // A missing value leaves the field at the value the new instance gave it, and is
                // an error only for a required column.
                if (raw == null) {
                    if (column.required) {
                        errors.add("【" + column.name + "】不能为空");
                    }
                    continue;
                }
                // Conversion errors are collected rather than thrown, so a row reports all of its
                // bad cells at once.
                try {
                    Object value = convert(raw, column);
                    ReflectUtil.setFieldValue(obj, column.field, value);
                    if (column.existing != null) {
                        uniqueValues.put(column, normalize(value));
                    }
                } catch (ExcelImportException e) {
                    errors.add(e.getMessage());
                }
            }
            // A unique value is checked first against the values from onlyMap and subMap, then
            // against values already accepted in this import.
            uniqueValues.forEach((column, value) -> {
                if (column.existing.contains(value)) {
                    errors.add("【" + column.name + "】的值\"" + value + "\"已存在");
                } else if (seen.getOrDefault(column.field, Set.of()).contains(value)) {
                    errors.add("【" + column.name + "】的值\"" + value + "\"在导入文件中重复");
                }
            });
            // Only accepted rows add their values to seen, so a value on a rejected row does not
            // make a later row a duplicate.
            if (errors.isEmpty()) {
                uniqueValues.forEach((column, value) -> seen.computeIfAbsent(column.field, k -> new HashSet<>()).add(value));
                result.getList().add(obj);
            } else {
                // The message counts rows from 1, as Excel shows them, while ValidateErrorItem
                // gets the 0-based offset from the first data row, blank rows included. With data
                // starting at index 3, row index 5 is reported as row 6 with offset 2.
                String message = "第【" + (r + 1) + "】行数据的 " + String.join("；", errors);
                result.getValidateErrorList().add(new ValidateErrorItem(sheet.getSheetName(), r - dataStart, message));
                result.getFailList().add(obj);
            }
        }
        return result;
    }

    /**
     * 列号 → 表头名称; 多行表头时取最下面一个非空的名称
     */
    private static Map<Integer, String> headers(Sheet sheet, int from, int to) {
        // TreeMap keeps columns in left-to-right order, and that order decides which header wins
        // when two headers map to one field.
        Map<Integer, String> headers = new TreeMap<>();
        // DataFormatter returns the text as displayed, so a numeric header reads as shown in the
        // sheet rather than as a raw double.
        DataFormatter formatter = new DataFormatter();
        for (int r = from; r < to; r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            for (Cell cell : row) {
                String text = formatter.formatCellValue(cell).trim();
                if (!text.isEmpty()) {
                    // Later header rows overwrite earlier ones, so the lowest non-empty cell of a
                    // column gives its name.
                    headers.put(cell.getColumnIndex(), text);
                }
            }
        }
        return headers;
    }

    /**
     * Whitespace-only text counts as blank, and cells outside the mapped columns are not examined.
     */
    private static boolean isBlank(Row row, List<Column> columns, Map<String, List<byte[]>> pictures) {
        for (Column column : columns) {
            if (cellValue(row.getCell(column.index)) != null || pictures.containsKey(row.getRowNum() + ":" + column.index)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 单元格的值: String (已去掉首尾空白, 空串为 null)、Double、Date (日期格式的数字单元格)、Boolean 或 null
     */
    private static Object cellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        // Formula cells are read by the type of their cached result, so the last value the
        // spreadsheet computed is used and no formula is evaluated.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case STRING:
                String text = cell.getStringCellValue().trim();
                return text.isEmpty() ? null : text;
            case NUMERIC:
                // Numeric cells with a date format come back as Date; other numbers come back as
                // Double.
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                return cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            // Blank, error and other cell types read as null.
            default:
                return null;
        }
    }

    /**
     * 把单元格的值转换为字段类型
     */
    private static Object convert(Object raw, Column column) {
        Class<?> type = column.field.getType();
        // The text form is built first because every error message quotes it.
        String text = text(raw, column.format);
        if (type == String.class || type == Object.class) {
            return text;
        }
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Double.class || type == double.class || type == BigDecimal.class) {
            try {
                // Date and Boolean values are rejected for numeric fields through the same error
                // path as unparsable text.
                if (raw instanceof Date || raw instanceof Boolean) {
                    throw new NumberFormatException(text);
                }
                BigDecimal number = new BigDecimal(text);
                if (type == Integer.class || type == int.class) {
                    // The exact conversions reject fractions and overflow: "12.5" or "3000000000"
                    // in an Integer field is an error, while "12.0" gives 12.
                    return number.intValueExact();
                }
                if (type == Long.class || type == long.class) {
                    return number.longValueExact();
                }
                // Double fields get the double value of the BigDecimal; BigDecimal fields keep the
                // exact number.
                return type == BigDecimal.class ? number : (Object) number.doubleValue();
            } catch (NumberFormatException | ArithmeticException e) {
                throw ExcelImportErrorHandler.createNumberFormatException(column.name,
                        ExcelImportErrorHandler.getReadableTypeName(type.getName()), text);
            }
        }
        if (type == Date.class) {
            // A numeric cell without a date format is not read as a date, so it is an error in a
            // Date column.
            Date date = raw instanceof Date d ? d : raw instanceof String ? parseDate(text, column.format) : null;
            if (date == null) {
                throw ExcelImportErrorHandler.createDateFormatException(column.name, StrUtil.emptyToNull(column.format), text);
            }
            return date;
        }
        if (type == Boolean.class || type == boolean.class) {
            if (raw instanceof Boolean bool) {
                return bool;
            }
            // "Yes" and "是" give true. Text found in neither set falls through to the type
            // mismatch error below.
            if (TRUE_TEXTS.contains(text.toLowerCase())) {
                return Boolean.TRUE;
            }
            if (FALSE_TEXTS.contains(text.toLowerCase())) {
                return Boolean.FALSE;
            }
        } else {
            try {
                // Other types go through hutool Convert, with a Double passed as its text so that
                // 5.0 arrives as "5"; a null result or an exception becomes a type mismatch.
                Object value = Convert.convert(type, raw instanceof Double ? text : raw);
                if (value != null) {
                    return value;
                }
            } catch (RuntimeException ignored) {
                // 按类型不匹配报告
            }
        }
        throw ExcelImportErrorHandler.createTypeMismatchException(column.name,
                ExcelImportErrorHandler.getReadableTypeName(type.getName()), text);
    }

    private static String text(Object raw, String format) {
        if (raw instanceof Double d) {
            // Whole numbers below 1e15 print without a fraction, so 12.0 becomes "12". Other
            // values go through BigDecimal without trailing zeros or an exponent, so 1.50 becomes
            // "1.5" and 1e20 becomes "100000000000000000000".
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf(d.longValue());
            }
            return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        }
        if (raw instanceof Date date) {
            return cn.hutool.core.date.DateUtil.format(date, StrUtil.blankToDefault(format, ExcelExportUtil.DEFAULT_DATE_FORMAT));
        }
        return raw.toString();
    }

    private static Date parseDate(String text, String format) {
        if (StrUtil.isNotBlank(format)) {
            // With a format, parsing is strict and must consume the whole text; out-of-range
            // fields or trailing characters fall back to the general parse below.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        try {
            // hutool's DateUtil.parse tries its usual patterns, and its result is copied into a
            // plain Date; text it cannot read gives null.
            return new Date(cn.hutool.core.date.DateUtil.parse(text).getTime());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 唯一校验时比较用的文本
     */
    private static String normalize(Object value) {
        // Values from onlyMap and subMap and values from the rows pass through the same rules, so
        // Integer 12, Double 12.0 and BigDecimal 12.00 all give "12".
        if (value == null) {
            return "";
        }
        if (value instanceof Number number) {
            try {
                return new BigDecimal(number.toString()).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                // A double that BigDecimal cannot read, such as NaN or an infinity, keeps its
                // toString form.
                return number.toString();
            }
        }
        if (value instanceof Date date) {
            // Dates are compared as "yyyy-MM-dd HH:mm:ss" text, so fractions of a second are
            // ignored.
            return cn.hutool.core.date.DateUtil.formatDateTime(date);
        }
        if (value instanceof LocalDateTime dateTime) {
            return LocalDateTimeUtil.formatNormal(dateTime);
        }
        return value.toString().trim();
    }

    /**
     * 行号:列号 → 锚定在这个单元格的图片
     */
    private static Map<String, List<byte[]>> pictures(Sheet sheet) {
        Map<String, List<byte[]>> pictures = new HashMap<>();
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing == null) {
            return pictures;
        }
        for (Shape shape : drawing) {
            // Only pictures with a client anchor are kept, keyed "row:column" by the anchor's
            // top-left cell; several pictures on one cell keep their drawing order.
            if (shape instanceof Picture picture && picture.getClientAnchor() != null) {
                ClientAnchor anchor = picture.getClientAnchor();
                pictures.computeIfAbsent(anchor.getRow1() + ":" + anchor.getCol1(), k -> new ArrayList<>())
                        .add(picture.getPictureData().getData());
            }
        }
        return pictures;
    }

    private static String upload(ImportFileServiceI fileService, List<byte[]> images) {
        // Each image is passed to doUpload, and the returned strings are joined with commas.
        return images.stream().map(fileService::doUpload).collect(Collectors.joining(","));
    }

    private static ImportFileServiceI fileService() {
        ApplicationContext context = SpringContextUtils.getApplicationContext();
        // getIfUnique gives null when there is no such bean, or more than one without a primary;
        // in that case nothing is uploaded.
        return context == null ? null : context.getBeanProvider(ImportFileServiceI.class).getIfUnique();
    }

    /**
     * 表头名称中去掉 "*" 和空格
     */
    private static String clean(String header) {
        // "* User Name " becomes "UserName", so a required mark and spacing in a header do not
        // affect matching.
        return header.trim().replace("*", "").replace(" ", "");
    }

    /**
     * 实体字段与导入配置: 由表头名称找到列
     */
    private static final class Fields {

        /**
         * Non-static, non-final fields by Java name; these are the targets of a config's
         * fieldName.
         */
        private final Map<String, Field> byName = new HashMap<>();
        private final Map<String, Field> byExcelName = new HashMap<>();
        private final Map<String, Object> configs = new HashMap<>();
        private final Set<String> required = new HashSet<>();
        /**
         * For each cleaned header, the values that column's entries may not repeat.
         */
        private final Map<String, List<Object>> onlyMap;
        private final Map<String, List<Object>> subMap;

        Fields(Class<?> pojoClass, ImportParams params) {
            for (Field field : ReflectUtil.getFields(pojoClass)) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                byName.putIfAbsent(field.getName(), field);
                Excel excel = field.getAnnotation(Excel.class);
                if (excel != null) {
                    byExcelName.putIfAbsent(clean(excel.name()), field);
                }
            }
            if (params.getImportConfigMap() != null) {
                params.getImportConfigMap().forEach((header, config) -> {
                    String key = clean(header);
                    configs.putIfAbsent(key, config);
                    // An entry is required when its config key starts with "*" or its needed
                    // property reads "1".
                    if (header.trim().startsWith("*") || "1".equals(StrUtil.toString(BeanUtil.getProperty(config, "needed")))) {
                        required.add(key);
                    }
                });
            }
            this.onlyMap = params.getOnlyMap() == null ? Map.of() : params.getOnlyMap();
            this.subMap = params.getSubMap() == null ? Map.of() : params.getSubMap();
        }

        List<Column> columns(Map<Integer, String> headers) {
            List<Column> columns = new ArrayList<>();
            Set<Field> used = new HashSet<>();
            headers.forEach((index, header) -> {
                String key = clean(header);
                Object config = configs.get(key);
                // A config's fieldName may name any non-static, non-final field, whether or not it
                // has @Excel.
                Field field = config == null ? null : byName.get(StrUtil.toString(BeanUtil.getProperty(config, "fieldName")));
                if (field == null) {
                    field = byExcelName.get(key);
                }
                // Unmapped headers are skipped, and each field is taken only by the leftmost
                // header that maps to it.
                if (field == null || !used.add(field)) {
                    return;
                }
                Set<String> existing = null;
                // Only columns named in onlyMap or subMap get an existing set, which also turns on
                // the within-file duplicate check; the values of both maps are merged after
                // normalize.
                if (onlyMap.containsKey(key) || subMap.containsKey(key)) {
                    existing = new HashSet<>();
                    for (Object value : onlyMap.getOrDefault(key, List.of())) {
                        existing.add(normalize(value));
                    }
                    for (Object value : subMap.getOrDefault(key, List.of())) {
                        existing.add(normalize(value));
                    }
                }
                // The cleaned header becomes the column name that error messages show.
                columns.add(new Column(index, field, key, required.contains(key), existing));
            });
            return columns;
        }
    }

    /**
     * 一列: 对应的字段及其校验
     */
    private static final class Column {

        final int index;
        final Field field;
        final String name;
        final boolean required;
        final boolean image;
        final String format;
        /** 唯一字段已有的值 (不是唯一字段时为 null) */
        final Set<String> existing;

        Column(int index, Field field, String name, boolean required, Set<String> existing) {
            Excel excel = field.getAnnotation(Excel.class);
            this.index = index;
            this.field = field;
            this.name = name;
            this.required = required;
            // A column for a field without @Excel is never an image column, and with an empty
            // format it uses the default date handling.
            this.image = excel != null && excel.type() == 2;
            this.format = excel == null ? "" : excel.format();
            this.existing = existing;
        }
    }
}
