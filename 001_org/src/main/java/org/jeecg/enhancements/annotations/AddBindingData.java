/*
 * Runtime marker read by AddBindingDataAspect, which saves a binding from one argument after the
 * method returns.
 */
package org.jeecg.enhancements.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Add entity data and set configuration
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AddBindingData {
    String value();
    /**
     * Empty falls back to value, as does entityName.
     */
    String configName() default "";
    String entityName() default "";
}
