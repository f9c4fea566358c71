/*
 * After a marked method returns a Result, the Result's paged payload is replaced by a map holding
 * the page and the data that queryDataList joins to its records. Any other return value passes
 * untouched. The change takes effect only by mutating the Result in place, since Spring ignores
 * the value an after-returning advice returns.
 */
package org.jeecg.enhancements.annotations.aspect;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;

import jakarta.annotation.Resource;

import java.util.Map;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.jeecg.common.api.vo.Result;
import org.jeecg.enhancements.annotations.QueryBindingData;
import org.jeecg.enhancements.modules.general.service.ISysGeneralService;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class QueryBindingDataAspect {

    @Resource
    private ISysGeneralService sysGeneralService;

    @Pointcut(value = "@annotation(queryBindingData)")
    public void queryBindingDataPointcut(QueryBindingData queryBindingData) {
    }

    /**
     * Query the data set associated with the current data,
     * and replace the result with a map of pageData and joinResultMap
     */
    @AfterReturning(pointcut = "queryBindingDataPointcut(queryBindingData)", returning = "result", argNames = "queryBindingData,result")
    public Object afterReturning(QueryBindingData queryBindingData, Object result) throws ClassNotFoundException {
        String value = queryBindingData.value();
        String configName = queryBindingData.configName();
        // StrUtil.isEmpty treats null and empty alike.
        if (StrUtil.isEmpty(configName)) {
            configName  = value;
        }

        System.out.println("Original return value: " + result);
        if (result instanceof Result) {
            Result<Object> resultVo = (Result<Object>)result;
            // The payload must be an IPage: another type raises ClassCastException, and a null one
            // fails at getRecords.
            IPage pageData = (IPage)resultVo.getResult();
            Map <String, Object> joinResultMap = sysGeneralService.queryDataList(configName, pageData.getRecords());
            // Map.of builds an immutable map and rejects a null joinResultMap.
            resultVo.setResult(Map.of("pageData", pageData, "joinResultMap", joinResultMap));
        }

        return result;
    }
}
