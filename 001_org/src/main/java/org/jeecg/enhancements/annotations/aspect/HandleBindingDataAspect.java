/*
 * Around advice for methods marked @HandleBindingData: it finds one argument by name, passes it
 * with the config name to setNewBinding, and only then lets the method run. The binding is stored
 * before the method body and outside any transaction of this advice's own, so if the method then
 * throws, nothing here undoes the binding. An unmatched parameter name stops the call before
 * either step.
 */
package org.jeecg.enhancements.annotations.aspect;

import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.enhancements.annotations.HandleBindingData;
import org.jeecg.enhancements.modules.general.service.ISysGeneralService;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class HandleBindingDataAspect {
    @Resource
    private ISysGeneralService sysGeneralService;

    @Around("@annotation(handleBindingData)")
    public Object aroundMethodExecution(ProceedingJoinPoint joinPoint, HandleBindingData handleBindingData) throws Throwable {
        String value = handleBindingData.value();
        String configName = handleBindingData.configName();
        String entityName = handleBindingData.entityName();
        if (configName.isEmpty()) {
            configName = value;
        }
        if (entityName.isEmpty()) {
            entityName = value;
        }

        // Get the signature of the method
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();

        // Get the parameter number of the @HandleBindingData annotated method
        String[] parameterNames = methodSignature.getParameterNames();
        // Stays -1 when no parameter name matches.
        int entityNameIndex = -1;

        for (int i = 0; i < parameterNames.length; i++) {
            // For example, entityName sys_user becomes sysUser and selects a parameter named
            // sysUser.
            if (parameterNames[i].equals(StrUtil.toCamelCase(entityName))) {
                entityNameIndex = i;
                break;
            }
        }

        // Throwing here means neither setNewBinding nor the method runs.
        if (entityNameIndex == -1) {
            // Throw exception when the specified parameter is not found
            throw new JeecgBootException("Method parameter " + entityName + " not found");
        }

        // Get the specified parameter object
        Object[] args = joinPoint.getArgs();
        Object entity =args[entityNameIndex];

        // Runs before proceed, so a failing method still leaves this binding saved.
        sysGeneralService.setNewBinding(configName, entity);

        return joinPoint.proceed();
    }
}
