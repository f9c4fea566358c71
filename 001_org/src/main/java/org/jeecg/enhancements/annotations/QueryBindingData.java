/*
 * Runtime marker; QueryBindingDataAspect uses it to add joined data to a returned paged Result.
 */
package org.jeecg.enhancements.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Query data set associated with entity data
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryBindingData {
    String value();
    /**
     * Empty falls back to value.
     */
    String configName() default "";
}
