package org.jeecg.config.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 忽略租户隔离注解：类或方法上声明后，其中的查询不加租户条件（方法上的设置优先于类上的）
 *
 * @see org.jeecg.config.mybatis.aspect.IgnoreTenantAspect
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreTenant {
    /**
     * 是否忽略租户隔离
     * true-忽略（默认），false-不忽略
     */
    boolean isIgnore() default true;
}
