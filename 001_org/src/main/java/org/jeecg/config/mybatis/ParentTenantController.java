package org.jeecg.config.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 父租户数据隔离注解
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParentTenantController {
    /**
     * 过滤模式
     * 默认为黑名单模式
     */
    TenantFilterMode filterMode() default TenantFilterMode.BLACKLIST;

    /**
     * 按过滤模式处理的子租户ID列表
     */
    String[] filterTenantIds() default {};
}
