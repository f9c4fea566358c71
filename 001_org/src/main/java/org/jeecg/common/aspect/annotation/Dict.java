package org.jeecg.common.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * @Description: aop方式，自动查询字典
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated(since = "3.7.1-beta-83_1_1")
public @interface Dict {
    /**
     * 字典code
     */
    String dicCode();

    /**
     * 字典text
     */
    String dicText() default "";

    /**
     * 字典表
     */
    String dictTable() default "";

    /**
     * 数据源
     */
    String ds() default "";
}
