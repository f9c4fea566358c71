/*
 * Spring injects the application context into this component once at startup and keeps it in a
 * static field, so any code can then fetch beans statically. The request and response getters read
 * the thread-bound attributes that Spring MVC sets for the current HTTP request.
 */
package org.jeecg.common.util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Spring 上下文与当前请求的取用
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {

    /**
     * Shared by all callers, including the SpringContextHolder subclass, and null until Spring has
     * created this bean.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextUtils.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    /**
     * 当前请求，无请求时为 null
     */
    public static HttpServletRequest getHttpServletRequest() {
        // Outside a request thread, such as a scheduled task, no attributes are bound and null is
        // returned.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }

    /**
     * 当前响应，无请求时为 null
     */
    public static HttpServletResponse getHttpServletResponse() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getResponse();
    }
}
