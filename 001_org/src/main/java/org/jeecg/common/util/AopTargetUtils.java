/*
 * Unwraps a Spring AOP proxy to the object behind it. It repeats while the current object is still
 * an Advised AOP proxy, so proxies stacked on one another are peeled off one layer at a time.
 */
package org.jeecg.common.util;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 取代理对象的目标对象
 */
public class AopTargetUtils {

    public static Object getTarget(Object proxy) throws Exception {
        Object target = proxy;
        while (AopUtils.isAopProxy(target) && target instanceof Advised) {
            target = ((Advised) target).getTargetSource().getTarget();
        }
        return target;
    }
}
