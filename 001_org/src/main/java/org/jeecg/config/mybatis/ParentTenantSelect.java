package org.jeecg.config.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 父租户数据隔离注解
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParentTenantSelect {
    /**
     * 过滤模式
     * 默认为黑名单模式
     */
    TenantFilterMode filterMode() default TenantFilterMode.BLACKLIST;
    
    /**
     * 是否在返回列表的子租户数据中注入当前子租户信息
     * true-注入，false-不注入（默认）
     */
    boolean injectChildTenantInfo() default false;
    
    /**
     * 按过滤模式处理的子租户ID列表
     */
    String[] filterTenantIds() default {};

    /**
     * 是否启用父租户数据隔离
     * true-启用（默认），false-禁用
     */
    boolean enable() default true;
}
