/*
 * Wraps each method matched by IgnoreTenant, on the method or on its class, and records in
 * TenantIgnoreContext whether tenant filtering is skipped while that call runs. The method
 * annotation wins over the class one, and the value held before entry is put back afterwards.
 */
package org.jeecg.config.mybatis.aspect;

import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.jeecg.config.mybatis.IgnoreTenant;
import org.jeecg.config.mybatis.TenantIgnoreContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 处理 {@link IgnoreTenant} 注解的切面，将忽略租户的设置写入当前线程上下文。
 *
 * @see IgnoreTenant
 */
@Aspect
@Component
public class IgnoreTenantAspect {

    private static final Logger log = LoggerFactory.getLogger(IgnoreTenantAspect.class);

    @Pointcut(value = "@within(org.jeecg.config.mybatis.IgnoreTenant) " +
            "||@annotation(org.jeecg.config.mybatis.IgnoreTenant)")
    public void pointcut() {
    }

    @Around("pointcut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        // 进入前的设置：嵌套调用结束后恢复，外层方法后续的查询仍按外层的设置
        Boolean previous = TenantIgnoreContext.get();
        try {
            // The class annotation only counts when it is declared on the runtime target class
            // itself. When neither that class nor the method carries IgnoreTenant, the context
            // keeps the caller's value during the call.
            Class<?> targetClass = point.getTarget().getClass();
            // 获取方法上的注解
            IgnoreTenant methodIgnoreTenant = ((MethodSignature) point.getSignature())
                    .getMethod()
                    .getAnnotation(IgnoreTenant.class);
            // 获取类上的注解
            IgnoreTenant classIgnoreTenant = targetClass.getAnnotation(IgnoreTenant.class);
            // 判断注解是否在类上被声明
            // 因为默认类的继承是无法继承注解的
            boolean ignoreTenantAnnotationDeclaredLocally = AnnotationUtils.isAnnotationDeclaredLocally(IgnoreTenant.class, targetClass);

            // 判断方法是否有注解
            boolean methodIgnore = Objects.nonNull(methodIgnoreTenant);

            // 如果类上有注解
            if (ignoreTenantAnnotationDeclaredLocally)
                // 把类注解的内容赋值到当前线程本地变量中
                TenantIgnoreContext.set(classIgnoreTenant.isIgnore());

            // 如果方法上有注解
            // 就把方法上的注解内容覆盖类上的注解内容
            if (methodIgnore)
                // 将注解内容设置到当前线程上下文中
                TenantIgnoreContext.set(methodIgnoreTenant.isIgnore());

            return point.proceed();
        } finally {
            // 清除当前上下文的注解内容，恢复进入前的设置
            TenantIgnoreContext.clear();
            // Example: an outer method sets true and an inner one sets false. After the inner call
            // the context is cleared and then set back to true.
            if (previous != null) {
                TenantIgnoreContext.set(previous);
            }
        }
    }
}
