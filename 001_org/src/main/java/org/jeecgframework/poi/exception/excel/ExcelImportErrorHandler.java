/*
 * Builds Chinese error messages for values that fail to convert during an Excel import and wraps
 * them in ExcelImportException with a matching ExcelImportEnum code. Each build method swaps null
 * arguments for fixed placeholder text before calling String.format, so a missing argument never
 * shows up as "null" in the message. Each create method pairs one build method with one enum
 * constant. getReadableTypeName separately maps a Java class name to a short Chinese type label.
 */
package org.jeecgframework.poi.exception.excel;

import org.jeecgframework.poi.exception.excel.enums.ExcelImportEnum;

/**
 * Excel导入异常处理工具类
 * 用于统一处理和经常使用的异常场景
 *
 */
public class ExcelImportErrorHandler {

    private ExcelImportErrorHandler() {
        // 工具类禁止实例化
    }

    /**
     * 构建日期格式化错误信息
     *
     * @param fieldName 字段名称
     * @param expectedFormat 期望的日期格式
     * @param actualValue 实际值
     * @return 格式化的错误信息
     */
    public static String buildDateErrorMessage(String fieldName, String expectedFormat, String actualValue) {
        // Example: ("出生日期", null, "abc") formats as 【出生日期】字段值"abc"无法识别为日期，期望格式：yyyy-MM-dd.
        if (fieldName == null) {
            fieldName = "未知字段";
        }
        if (expectedFormat == null) {
            expectedFormat = "yyyy-MM-dd";
        }
        if (actualValue == null) {
            actualValue = "空值";
        }
        
        return String.format("【%s】字段值\"%s\"无法识别为日期，期望格式：%s", 
            fieldName, actualValue, expectedFormat);
    }

    /**
     * 构建数字转换错误信息
     *
     * @param fieldName 字段名称
     * @param expectedType 期望的数据类型
     * @param actualValue 实际值
     * @return 格式化的错误信息
     */
    public static String buildNumberErrorMessage(String fieldName, String expectedType, String actualValue) {
        if (fieldName == null) {
            fieldName = "未知字段";
        }
        if (expectedType == null) {
            expectedType = "数字";
        }
        if (actualValue == null) {
            actualValue = "空值";
        }
        
        // Uses the same template as buildTypeMismatchMessage; the two differ only in the fallback
        // text for a null expectedType (数字 here, 目标类型 there).
        return String.format("【%s】字段值\"%s\"无法转换为%s", 
            fieldName, actualValue, expectedType);
    }

    /**
     * 构建数据类型错误信息
     *
     * @param fieldName 字段名称
     * @param expectedType 期望的数据类型
     * @param actualValue 实际值
     * @return 格式化的错误信息
     */
    public static String buildTypeMismatchMessage(String fieldName, String expectedType, String actualValue) {
        if (fieldName == null) {
            fieldName = "未知字段";
        }
        if (expectedType == null) {
            expectedType = "目标类型";
        }
        if (actualValue == null) {
            actualValue = "空值";
        }
        
        return String.format("【%s】字段值\"%s\"无法转换为%s", 
            fieldName, actualValue, expectedType);
    }

    /**
     * 获取对应的可读类型名称
     * 将Java类型名称转换为用户友好的中文描述
     *
     * @param xclass Java类型全限定名
     * @return 用户友好的类型名称
     */
    public static String getReadableTypeName(String xclass) {
        // Matches by substring, not by equality, and the tests run top to bottom, so the first hit
        // wins. Both a full class name and a primitive name work: "int" and "java.lang.Integer"
        // both give 整数.
        if (xclass == null) {
            return "未知类型";
        }

        if (xclass.contains("java.lang.Integer") || xclass.contains("int")) {
            return "整数";
        }

        if (xclass.contains("java.lang.Long") || xclass.contains("long")) {
            return "整数";
        }

        if (xclass.contains("java.lang.Double") || xclass.contains("double")) {
            return "小数";
        }

        if (xclass.contains("java.lang.Float") || xclass.contains("float")) {
            return "小数";
        }

        // Only BigDecimal gets the generic 数字 label, while the integer and floating types above
        // get 整数 or 小数.
        if (xclass.contains("java.math.BigDecimal")) {
            return "数字";
        }

        if (xclass.contains("java.util.Date")) {
            return "日期";
        }

        // Timestamp 也包含 Time，需排除
        if (xclass.contains("java.sql.Time") && !xclass.contains("java.sql.Timestamp")) {
            return "时间";
        }

        // Example: "java.sql.Timestamp" passes over the Time test and lands here, giving 日期时间.
        if (xclass.contains("java.sql.Timestamp")) {
            return "日期时间";
        }

        // LocalDateTime 也包含 LocalDate，需排除
        if (xclass.contains("java.time.LocalDate") && !xclass.contains("java.time.LocalDateTime")) {
            return "日期";
        }

        if (xclass.contains("java.time.LocalDateTime")) {
            return "日期时间";
        }

        if (xclass.contains("java.lang.Boolean") || xclass.contains("boolean")) {
            return "布尔值";
        }

        // A name that matches none of the tests, such as java.lang.String, falls back to the same
        // 目标类型 text that buildTypeMismatchMessage uses for a null expectedType.
        return "目标类型";
    }

    /**
     * 创建日期格式化异常
     *
     * @param fieldName 字段名称
     * @param expectedFormat 期望的日期格式
     * @param actualValue 实际值
     * @return ExcelImportException异常实例
     */
    public static ExcelImportException createDateFormatException(String fieldName, String expectedFormat, String actualValue) {
        // The three create methods return the exception instead of throwing it, so the caller
        // decides whether to throw it or collect it.
        String message = buildDateErrorMessage(fieldName, expectedFormat, actualValue);
        return new ExcelImportException(message, ExcelImportEnum.DATE_FORMAT_ERROR);
    }

    /**
     * 创建数字转换异常
     *
     * @param fieldName 字段名称
     * @param expectedType 期望的数据类型描述
     * @param actualValue 实际值
     * @return ExcelImportException异常实例
     */
    public static ExcelImportException createNumberFormatException(String fieldName, String expectedType, String actualValue) {
        String message = buildNumberErrorMessage(fieldName, expectedType, actualValue);
        return new ExcelImportException(message, ExcelImportEnum.NUMBER_FORMAT_ERROR);
    }

    /**
     * 创建数据类型不匹配异常
     *
     * @param fieldName 字段名称
     * @param expectedType 期望的数据类型描述
     * @param actualValue 实际值
     * @return ExcelImportException异常实例
     */
    public static ExcelImportException createTypeMismatchException(String fieldName, String expectedType, String actualValue) {
        String message = buildTypeMismatchMessage(fieldName, expectedType, actualValue);
        return new ExcelImportException(message, ExcelImportEnum.TYPE_MISMATCH_ERROR);
    }
}
