package org.jeecg.enhancements.modules.sys_preference;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法为用户偏好变更监听器。
 * <p>
 * 用法：
 *
 * <pre>
 * &#064;OnPreferenceChange(value = "user", tenantId = "0")
 * public void onUserPreferenceChange(Map<String, Object> data) { ... }
 *
 * &#064;OnPreferenceChange("user")
 * public void onUserPreferenceChangeSimple() { ... }
 * </pre>
 *
 * 支持无参数或单参数（Map）变体。参数：
 *
 * @see #value() 逻辑偏好类型标识；
 * @see #tenantId() 租户 ID，默认为 "0"。
 *
 * @see PreferenceChangeListener Redis 适配器
 *
 * @see PreferenceChangeDispatcher 调度器
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPreferenceChange {

	String value();

	String tenantId() default "0";

}
