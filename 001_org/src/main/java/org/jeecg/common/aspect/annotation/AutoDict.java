package org.jeecg.common.aspect.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * @Description: 通过aop的方式去查询字典，注解注册到service的方法上
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AutoDict {
    /**
     * 是否是字符串类型的字典
     * @return
     */
    boolean stringValue() default false;

    /**
     * 需要查哪些字典
     * @return
     */
    String[] configNames() default {};

}
