/*
 * Calls a public method on a bean by name, picking the overload from the runtime classes of the
 * arguments.
 */
package org.jeecg.common.util.async;

import java.lang.reflect.Method;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jeecg.common.constant.SymbolConstant;
import org.jeecg.common.system.util.JeecgDataAutorUtils;

/**
 * 反射调用工具类
 */
public class ReflectionUtil {
    private static final Logger LOGGER = LogManager.getLogger(ReflectionUtil.class);

    /**
     * 根据对象及其方法名反射获取结果
     *
     * @param bean   对象
     * @param method 方法名
     * @param params 方法参数
     * @return
     */
    public static Object invokeMethod(Object bean, String method, Object[] params) throws Exception {
        LOGGER.debug(SymbolConstant.core_m_m("3HLEUYkbJM1cLeh5wUsqmcxQO55ov4zUO97D9KKK6M4P2LN3u9WGdeM0M2WtEyGE"), bean, method);

        // Each argument's runtime class is taken, e.g. {"a", 5} gives {String, Integer}, which can
        // match method(String, int) or method(CharSequence, Number); a null argument leaves a null
        // class, and no arguments leave the array null, which is a no-argument lookup.
        Class<?>[] paramClasses = null;
        if (params.length > 0) {
            paramClasses = new Class<?>[params.length];
            //反向获取入参类型
            for (int i = 0; i < params.length; i++) {
                paramClasses[i] = params[i] == null ? null : params[i].getClass();
            }
        }
        // 参数可为基本类型、接口或父类（按可赋值匹配），空参数匹配任意引用类型
        Method m = MethodUtils.getMatchingAccessibleMethod(bean.getClass(), method, paramClasses);
        // Only accessible public methods match; when none does, NoSuchMethodException names the
        // class and method.
        if (m == null) {
            throw new NoSuchMethodException(bean.getClass().getName() + "." + method);
        }
        m.setAccessible(true);
        Object result = m.invoke(bean, params);
        LOGGER.debug(JeecgDataAutorUtils.core_m_m("0Hwv0OogXviIsMn2sXn/BhOkAiAFQ3ThSznFF3s/6kk="));
        return result;
    }
}
