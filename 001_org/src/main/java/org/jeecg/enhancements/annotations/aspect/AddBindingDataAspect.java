package org.jeecg.enhancements.annotations.aspect;

import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.enhancements.annotations.AddBindingData;
import org.jeecg.enhancements.modules.general.service.ISysGeneralService;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

/**
 * Saves a binding for one method argument after the annotated method returns, in one transaction
 * with the method. If the method throws, setNewBinding is never called.
 */
@Aspect
@Component
public class AddBindingDataAspect {

    @Resource
    private ISysGeneralService sysGeneralService;

    @Resource
    private PlatformTransactionManager transactionManager;

    @Transactional
    @Around("@annotation(addBindingData)")
    public Object aroundMethodExecution(ProceedingJoinPoint joinPoint, AddBindingData addBindingData) throws Throwable {
        String value = addBindingData.value();
        String configName = addBindingData.configName();
        String entityName = addBindingData.entityName();
        if (configName.isEmpty()) {
            configName = value;
        }
        if (entityName.isEmpty()) {
            entityName = value;
        }

        // Get the signature of the method
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();

        // Get the parameter number of the @AddBindingData annotated method
        String[] parameterNames = methodSignature.getParameterNames();
        int entityNameIndex = -1;

        for (int i = 0; i < parameterNames.length; i++) {
            // entityName is compared in camel case, so "user_info" matches a parameter named
            // userInfo. This needs parameter names to be available at runtime.
            if (parameterNames[i].equals(StrUtil.toCamelCase(entityName))) {
                entityNameIndex = i;
                break;
            }
        }

        // Fails before the method runs, so nothing is called when the annotation names a parameter
        // that is not there.
        if (entityNameIndex == -1) {
            // Throw exception when the specified parameter is not found
            throw new JeecgBootException("Method parameter " + entityName + " not found");
        }

        // Get the specified parameter object
        Object[] args = joinPoint.getArgs();
        // The argument is captured before proceed, so setNewBinding sees the object in the state
        // the method left it.
        Object entity =args[entityNameIndex];

        // 切面自身不经代理，@Transactional 不起作用：方法与保存关联放在同一个事务里，保存关联失败时一起回滚
        TransactionStatus transaction = transactionManager.getTransaction(TransactionDefinition.withDefaults());
        Object returnValue;
        try {
            returnValue = joinPoint.proceed();

            sysGeneralService.setNewBinding(configName, entity);
        } catch (Throwable e) {
            transactionManager.rollback(transaction);
            throw e;
        }
        transactionManager.commit(transaction);

        return returnValue;
    }

}
