/*
 * Around advice for every method carrying ThirdPartyApi. It runs the method unchanged, logs any
 * Throwable and rethrows it, so callers still see the original failure.
 */
package org.jeecg.config.shiro.thirdparty;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.jeecg.common.util.sqlInjection.SqlInjectionAnalyzer;
import org.springframework.stereotype.Component;

@Slf4j
@Aspect
@Component
public class ThirdPartyAuthAspect {

    @Around("logPointCut()")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable e) {
            // The message text comes from core_m_m. The exception is rethrown as-is, so exception
            // handlers further up still match it.
            log.error(SqlInjectionAnalyzer.core_m_m(""), e);
            throw e;
        }

        return result;
    }


    /**
     * 控制层切点
     */
    @Pointcut("@annotation(org.jeecg.config.shiro.thirdparty.ThirdPartyApi)")
    public void logPointCut() {

    }
}
