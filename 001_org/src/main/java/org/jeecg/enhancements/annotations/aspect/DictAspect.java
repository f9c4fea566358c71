/*
 * Intercepts public controller methods in the business module packages, and any method carrying
 * @AutoDict, and after the method returns hands its records to IDictService to fill in dictionary
 * text. doAround reads the optional annotation settings, runs the target, logs both timings at
 * debug level, and passes the return value to parseDictText. parseDictText works out the shape of
 * the value and routes it to one of the handleParse overloads. The shapes are a Result holding a
 * page, a list, a map with pageData or listData, or a single object, or else a plain Map with
 * "data". Lists whose first element is a Map are left untouched.
 */
package org.jeecg.enhancements.annotations.aspect;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Resource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoDict;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.modules.dict.IDictService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Under Spring's aspect ordering, aspects with a lower order value wrap this one and see its
 * translated result.
 */
@Aspect
@Component
@Order(2)
public class DictAspect {
    private static final Logger log = LoggerFactory.getLogger(DictAspect.class);
    @Lazy
    @Autowired
    private CommonAPI commonApi;
    @Autowired
    public RedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper objectMapper;
    /**
     * Does all of the actual filling; this aspect only chooses which list to pass and where to put
     * the list that comes back.
     */
    @Resource
    private IDictService dictService;
    private static final String JAVA_UTIL_DATE = "java.util.Date";


    /**
     * 定义一个切面，拦截以下包下的所有方法
     * org.jeecg.modules 即所有的业务模块
     * org.jeecg.enhancements.modules 即新增的业务模块
     * org.jeecg.common.aspect.annotation 即自动注入字典标签添加 @AutoDict 注解的方法
     */
    @Pointcut("execution(public * org.jeecg.modules..*.*Controller.*(..)) || execution(public * org.jeecg.enhancements.modules..*.*Controller.*(..)) || @annotation(org.jeecg.common.aspect.annotation.AutoDict)")
    public void executeService() {
    }

    /**
     * 环绕处理
     *
     * @param pjp join point for advice  获取到请求的方法
     * @return
     * @throws Throwable
     */
    @Around("executeService()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        //获取方法上的AutoDict注解
        AutoDict autoDict = method.getAnnotation(AutoDict.class);
        // Without @AutoDict these defaults apply, so methods matched only by package still get
        // translated through the two-argument fillDataWithDict, except for the single-object
        // branch, which needs the flag.
        boolean stringValue = false;
        //判断是否有注解
        boolean autoDictFlag = false;
        // 字典config
        String[] configNames = null;
        if (autoDict != null) {
            stringValue = autoDict.stringValue();
            autoDictFlag = true;

            // 获取字典config
            configNames = autoDict.configNames();
            // An empty configNames array is treated like no names at all, so the two-argument
            // fillDataWithDict is chosen later.
            if (configNames != null && configNames.length == 0) {
                configNames = null;
            }
        }
        long time1 = System.currentTimeMillis();
        // An exception from the target propagates unchanged; translation only runs on a normal
        // return.
        Object result = pjp.proceed();//result的值就是被拦截方法的返回值

        long time2 = System.currentTimeMillis();
        log.debug("获取JSON数据 耗时：" + (time2 - time1) + "ms");
        long start = System.currentTimeMillis();
        // 处理解析字典文本注入
        result = parseDictText(result, stringValue, autoDictFlag, configNames);

        long end = System.currentTimeMillis();
        log.debug("注入字典到JSON数据  耗时" + (end - start) + "ms");
        return result;

    }

    /**
     * 处理解析字典文本注入
     *
     * @param result
     * @param stringValue
     * @param autoDictFlag
     * @return
     */
    private Object parseDictText(Object result, boolean stringValue, boolean autoDictFlag, String[] configNames) {
        if (result instanceof Result) {
            if (((Result) result).getResult() instanceof IPage) {
                handleParse(((IPage) ((Result) result).getResult()), stringValue, configNames);
            } else if (((Result) result).getResult() instanceof List) {
                List listRes = ((List) ((Result) result).getResult());
                // Becomes true as soon as any element is a Map holding an IPage under "pageData";
                // after that the outer list itself is not passed to handleParse.
                boolean isDashboardView = false;
                // This is a dashboard list: every Map entry holding an IPage under "pageData" is
                // translated and gets its title text.
                for (Object obj : listRes) {
                    if (!(obj instanceof Map)) {
                        continue;
                    }
                    Map map = (Map) obj;
                    Object pageData = map.get("pageData");
                    if (!(pageData instanceof IPage)) {
                        continue;
                    }
                    handleParse((IPage) pageData, stringValue, configNames);
                    Object groupField = map.get("groupField");
                    IPage pageDataReal = (IPage) pageData;
                    List records = pageDataReal.getRecords();
                    // The title text comes from the first translated record; for example, with
                    // groupField "status" it reads that record's "status_dictText".
                    if (records != null && records.size() > 0) {
                        JSONObject jsonObject = (JSONObject) records.get(0);
                        map.put("title_dictText", jsonObject.get(groupField + "_dictText"));
                    }
                    isDashboardView = true;
                }
                if (!isDashboardView) {
                    // 不可变的列表换成可变的副本，填充后的数据写回副本
                    listRes = new ArrayList<>(listRes);
                    ((Result) result).setResult(listRes);
                    // This overload clears and refills the copy in place, so the Result, which
                    // already points at the copy, returns the filled records.
                    handleParse(listRes, stringValue, configNames);
                }
            } else if (((Result) result).getResult() instanceof Map) {
                Map map = (Map) ((Result) result).getResult();
                // 专门处理带有pageData的map数据
                Object pageData = map.get("pageData");
                // pageData takes precedence: when it is an IPage the early return means listData
                // is not looked at.
                if (pageData instanceof IPage) {
                    handleParse(((IPage) pageData), stringValue, configNames);
                    return result;
                }
                // 处理listData的map数据
                Object listData = map.get("listData");
                // The listData list is refilled in place, so the map keeps the same reference; it
                // must therefore be modifiable.
                if (listData instanceof List) {
                    handleParse(((List) listData), stringValue, configNames);
                }
            } else if (autoDictFlag) {
                Object data = ((Result) result).getResult();
                Object translatedData = handleParseObj(data, stringValue, configNames);
                if (translatedData != null) {
                    ((Result) result).setResult(translatedData);
                }
            }
        } else if (result instanceof Map) {
            // For a raw Map return value, only a List under "data" is translated; other keys are
            // left alone.
            Object listData = ((Map) result).get("data");
            if (listData instanceof List) {
                handleParse(((List) listData), stringValue, configNames);
            }
        }
        return result;
    }

    /**
     * 解析分页数据的字典文本注入
     * @param result
     * @param stringValue
     */
    private void handleParse(IPage result, boolean stringValue, String[] configNames) {
        // Null or empty records are skipped. The first element's type decides for the whole page,
        // and setRecords swaps in whatever list the service returned.
        List<?> records = result.getRecords();
        if (oConvertUtils.listIsNotEmpty(records)) {
            Object firstElement = records.get(0);
            // Only the first element is checked: a page of Maps is returned as it is, even if
            // later elements are not Maps.
            if (!Map.class.isAssignableFrom(firstElement.getClass())) {
                List<?> filledDataList = configNames != null
                        ? dictService.fillDataWithDict(records, stringValue, configNames)
                        : dictService.fillDataWithDict(records, stringValue);
                result.setRecords(filledDataList);
            }
        }
    }

    /**
     * 解析列表数据的字典文本注入
     * @param dataList
     * @param stringValue
     */
    private void handleParse(List<?> dataList, boolean stringValue, String[] configNames) {
        // Same rules as the page overload, but the caller's list object is kept and its contents
        // replaced, because the caller holds no setter to receive a new list.
        if (oConvertUtils.listIsNotEmpty(dataList)) {
            // 元素为Map类型的列表不做处理
            Object firstElement = dataList.get(0);
            if (!Map.class.isAssignableFrom(firstElement.getClass())) {
                List<?> filledDataList = configNames != null
                        ? dictService.fillDataWithDict(dataList, stringValue, configNames)
                        : dictService.fillDataWithDict(dataList, stringValue);
                // The filled data is copied before clearing, so it survives even if
                // fillDataWithDict returned the same list instance. The original list is refilled
                // in place because the Result still holds that reference. An unmodifiable list
                // fails here (a Result's own list is copied before it gets here).
                List newDataList = new ArrayList<>(filledDataList);
                dataList.clear();  // 清空原始列表
                dataList.addAll(newDataList);  // 将填充后的数据重新添加至原始列表
            }
        }
    }

    /**
     * 解析对象数据的字典文本注入
     * @param data
     * @param stringValue
     * @param <T>
     * @return
     */
    private <T> T handleParseObj(T data, boolean stringValue, String[] configNames) {
        // Wraps the single object in a one-element list so the list overload can be reused; the
        // anonymous ArrayList subclass is modifiable, as the clear and addAll there require.
        if (oConvertUtils.isNotEmpty(data)) {
            // 兼容单对象的数据注入处理
            List<T> tempDataList = new ArrayList<T>() {{
                add(data);
            }};
            handleParse(tempDataList, stringValue, configNames);
            // Element 0 after the refill is what fillDataWithDict produced for the object; if the
            // object is a Map it was skipped and the original comes back.
            return tempDataList.get(0);
        }
        return data;
    }

}
