/*
 * Finds every bean method carrying AppBadge when the Spring context refreshes, stores it in a
 * static map keyed by the annotation's menuUrl, and later turns that map into no-argument
 * callables bound to the live beans. cacheAppBadgeMethods must have run before generateCallables,
 * or the map is empty and so is the result. Entries are only added or replaced, never removed.
 */
package org.jeecg.common.util.app;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.jeecg.common.aspect.annotation.AppBadge;
import org.jeecg.common.constant.FillRuleConstant;
import org.jeecg.common.util.AopTargetUtils;
import org.jeecg.config.mybatis.aspect.DynamicTableAspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * 缓存待办任务的方法，只缓存一次，然后采用反射执行获取值
 */
@Component
public class AppBadgeInitializer implements ApplicationListener<ContextRefreshedEvent> {

    /**
     * 日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AppBadgeInitializer.class);

    /**
     * Concurrent, so generateCallables can iterate it while a refresh writes to it.
     */
    private static final Map<String, Method> BADGE_METHODS = new ConcurrentHashMap<>();

    /**
     * 将缓存的目标方法全部封装成新的Callable，按菜单地址放入map中，便于批量执行
     * @param context
     * @return
     */
    public static Map<String, Callable<Object>> generateCallables(ApplicationContext context) {
        // Keeps the order in which entries came out of BADGE_METHODS, which itself has no defined
        // order.
        Map<String, Callable<Object>> callables = new LinkedHashMap<>();

        for (Map.Entry<String, Method> entry : BADGE_METHODS.entrySet()) {
            String key = entry.getKey();
            // The bean is resolved by the method's declaring class when the callables are built,
            // not when they run; if that type has no bean or several, getBean throws here.
            Method method = entry.getValue();

            // 获取方法所属对象的 Bean 实例
            Object bean = context.getBean(method.getDeclaringClass());

            // 构造 Callable
            Callable<Object> callable = () -> {
                try {
                    // 仅在不可访问时设置访问权限
                    if (!method.canAccess(bean)) {
                        method.setAccessible(true);
                    }
                    // No arguments are passed, so an annotated method that takes parameters fails
                    // here and is rethrown wrapped with its menu URL and method name.
                    return method.invoke(bean);
                } catch (Exception e) {
                    throw new RuntimeException("反射调用失败：key=" + key + "，method=" + method.getName(), e);
                }
            };

            callables.put(key, callable);
        }

        return callables;
    }

    /**
     * Spring 上下文加载完成后，调用此方法
     * @param event
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        cacheAppBadgeMethods(event.getApplicationContext());
    }

    /**
     * 缓存APP标识注解方法
     * @param applicationContext
     */
    public static void cacheAppBadgeMethods(ApplicationContext applicationContext) {
        try {
            String[] singletonNames = applicationContext.getBeanNamesForType(Object.class);
            for (String name : singletonNames) {
                Object bean = applicationContext.getBean(name);
                // 获取目标对象的真实类
                Object target = AopTargetUtils.getTarget(bean);
                // Proxies are unwrapped so the real class's annotations are seen; getMethods lists
                // public methods only, inherited ones included, so non-public annotated methods
                // are never cached.
                Class<?> targetClass = target != null ? target.getClass() : bean.getClass();
                Method[] methods = targetClass.getMethods();

                for (Method method : methods) {
                    // 获取方法上的 AppBadge 注解
                    AppBadge appBadge = method.getAnnotation(AppBadge.class);

                    // 检查注解是否存在
                    if (appBadge != null) {
                        String url = appBadge.menuUrl();

                        // 确保 URL 唯一性（上下文再次刷新时缓存里已是同一个方法，不算冲突）
                        if (BADGE_METHODS.containsKey(url) && !BADGE_METHODS.get(url).equals(method)) {
                            // Method.equals compares declaring class, name and parameter types, so
                            // two beans of one class or a repeated refresh pass; two different
                            // methods sharing one menuUrl fail here, and the catch below logs it
                            // and rethrows it wrapped.
                            throw new IllegalStateException("URL 冲突: " + url);
                        }

                        // 缓存方法信息
                        BADGE_METHODS.put(url, method);
                    }
                }
            }
            LOGGER.info(FillRuleConstant.core_m_m("JJJHcHFuUSRUHS3bWiL1auLBcfpIwV2/hY5XMjcGx6k7Oe6kdzNRHtbI2rpvN657"), BADGE_METHODS.size());
        } catch (Exception e) {
            LOGGER.error(DynamicTableAspect.core_m_m("YyhFpJXw7PGVZzyknjeOWkoaoQ7dSjNqZkrJ3k2hkGk="), e);
            throw new RuntimeException(FillRuleConstant.core_m_m("JJJHcHFuUSRUHS3bWiL1auLBcfpIwV2/hY5XMjcGx6lYaRuB3AXcnmQIE8LD3VSR"), e);
        }
    }
}
