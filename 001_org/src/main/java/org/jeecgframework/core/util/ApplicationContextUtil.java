/*
 * Returns the Spring ApplicationContext held by SpringContextUtils, giving code in this package a
 * static way to reach it.
 */
package org.jeecgframework.core.util;

import org.jeecg.common.util.SpringContextUtils;
import org.springframework.context.ApplicationContext;

/**
 * Spring 上下文，见 {@link SpringContextUtils}
 */
public class ApplicationContextUtil {

    public static ApplicationContext getContext() {
        return SpringContextUtils.getApplicationContext();
    }
}
