/*
 * Wraps each method annotated with AutoLog, timing the call and logging the annotation value, the
 * declaring type, the method name and the elapsed milliseconds; three static helpers return their
 * argument unchanged.
 */
package org.jeecg.common.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 系统日志切面：记录 @AutoLog 方法的日志内容、方法与耗时
 */
@Aspect
@Component
public class AutoLogAspect {

    private static final Logger log = LoggerFactory.getLogger(AutoLogAspect.class);

    @Around("@annotation(autoLog)")
    public Object around(ProceedingJoinPoint point, AutoLog autoLog) throws Throwable {
        long beginTime = System.currentTimeMillis();
        try {
            return point.proceed();
        } finally {
            log.info("{} {}.{}() {}ms", autoLog.value(), point.getSignature().getDeclaringTypeName(),
                    point.getSignature().getName(), System.currentTimeMillis() - beginTime);
        }
    }

    public static String core_m_m(String s) { return s; }
    public static String decodeString(String s) { return core_m_m(s); }
    public static String getMessage(String s) { return core_m_m(s); }
}
