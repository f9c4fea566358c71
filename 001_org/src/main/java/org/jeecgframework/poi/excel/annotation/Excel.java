package org.jeecgframework.poi.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel 导入导出列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Excel {

    /** 列名 */
    String name();

    /** 列宽 */
    double width() default 10;

    /** 列顺序 */
    String orderNum() default "0";

    /** 列类型：1 文本，2 图片 */
    int type() default 1;

    /** 日期格式 */
    String format() default "";

    /** 字典 code */
    String dicCode() default "";

    /** 字典表 */
    String dictTable() default "";

    /** 字典文本字段 */
    String dicText() default "";
}
