/*
 * Decides whether the current tenant should also see its descendant tenants' data. If so, the
 * current tenant id plus all descendant ids go into ParentTenantContextHolder before the call
 * proceeds. Settings come first from the method's ParentTenantSelect. Without it they come from
 * the class's ParentTenantController, which applies only to a fixed set of method names. A
 * blacklist or whitelist of tenant ids can still rule the tenant out. Descendants and names come
 * from ParentTenantRedisService, and on request the returned Result is rewritten so each row
 * carries its tenant's name.
 */
package org.jeecg.config.mybatis.aspect;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.es.QueryStringBuilder;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecg.config.mybatis.ParentTenantContextHolder;
import org.jeecg.config.mybatis.ParentTenantController;
import org.jeecg.config.mybatis.ParentTenantRedisService;
import org.jeecg.config.mybatis.ParentTenantSelect;
import org.jeecg.config.mybatis.TenantFilterMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 父租户穿透查询统一切面。
 * <p>
 * 命中 {@link ParentTenantSelect} 或 {@link ParentTenantController} 时，
 * 将当前租户及其子孙租户 ID 列表写入 {@link ParentTenantContextHolder}。
 * <p>
 * 切入点匹配规则：
 * <ul>
 *   <li>方法带 {@code @ParentTenantSelect} → 由方法级注解控制行为</li>
 *   <li>Controller 带 {@code @ParentTenantController} + 方法名在指定集合中
 *       → 注入，遵循过滤模式和租户 ID 配置</li>
 * </ul>
 *
 * @see ParentTenantSelect
 * @see ParentTenantController
 * @see ParentTenantContextHolder
 */
@Aspect
@Component
@Order(1)
public class ParentTenantSelectAspect {

    private static final Logger LOG = LoggerFactory.getLogger(ParentTenantSelectAspect.class);

    /**
     * Method names that the class-level annotation applies to. List.of rejects null elements, so
     * both names must resolve to non-null values when the class loads.
     */
    private static final Set<String> SELECT_METHOD_NAMES = Set.copyOf(List.of(
            DynamicTableConstant.core_m_m(""),
            QueryStringBuilder.core_m_m("")));

    /**
     * 判断当前租户是否需要执行穿透查询。
     *
     * @param tenantId  当前租户 ID
     * @param mode      过滤模式（BLACKLIST / WHITELIST）
     * @param filterIds 配置中的过滤租户 ID 数组
     * @return true 表示应对该租户执行穿透查询
     */
    private boolean matchesTenantFilter(String tenantId, TenantFilterMode mode, String[] filterIds) {
        if (filterIds == null || filterIds.length == 0) {
            return true; // 未配置过滤 ID 时全部放行
        }
        Set<String> filterSet = new HashSet<>(Arrays.asList(filterIds));
        // Example with filterIds {"1","2"}: tenant "1" gives false under BLACKLIST and true under
        // WHITELIST, and tenant "3" gives the opposite. A null tenant id is only found if the
        // array holds null.
        return switch (mode) {
            case BLACKLIST -> !filterSet.contains(tenantId);   // 在名单内 → 跳过
            case WHITELIST -> filterSet.contains(tenantId);    // 在名单内 → 生效
        };
    }

    /**
     * 为 API 返回结果注入子租户名称信息。
     * <p>
     * 结果中的租户 ID 字段将被映射为对应的租户名。
     * <p>
     * 支持的结果类型：
     * <ul>
     *   <li>{@link Result} 中的分页结果或列表：逐条转换为 Map 后替换</li>
     *   <li>{@link Result} 中的单个对象：转换为 Map 后替换；若本身为 Map 则不处理</li>
     * </ul>
     *
     * @param result         方法返回值
     * @param descendantMap  子孙租户 ID→名 映射
     * @param currentTenant  当前租户 ID
     * @param redisService   REDIS 缓存服务
     */
    private void injectTenantName(Object result, Map<String, String> descendantMap, String currentTenant,
                                  ParentTenantRedisService redisService) {
        try {
            // 仅处理 Result 类型的返回值
            if (!(result instanceof Result)) {
                return;
            }
            Object innerResult = ((Result<?>) result).getResult();
            if (innerResult == null) {
                return;
            }

            // 构建完整的 tenant_id → tenant_name 映射（含自身）
            Map<String, String> tenantNameMap = new HashMap<>(descendantMap);
            // The current tenant's rows can appear alongside descendants' rows, so its name is
            // fetched from the cache separately and added to the lookup.
            tenantNameMap.put(currentTenant, redisService.getTenantName(currentTenant));

            if (innerResult instanceof IPage) {
                IPage<Map<String, Object>> page = (IPage<Map<String, Object>>) innerResult;
                List<?> records = page.getRecords();
                if (records == null || records.isEmpty()) {
                    return;
                }
                List<Map<String, Object>> newRecords = new ArrayList<>();
                // Each record, whatever its type, is round-tripped through fastjson into a fresh
                // Map. The page therefore ends up holding Maps, not the original entities. A row
                // whose id has no entry in tenantNameMap is kept, just without a name.
                for (Object record : records) {
                    String json = JSON.toJSONString(record);
                    Map<String, Object> map = (Map<String, Object>) JSON.parseObject(json, Map.class);
                    Object subTenantId = map.get("");
                    if (subTenantId != null) {
                        String subTenantName = tenantNameMap.get(String.valueOf(subTenantId));
                        if (subTenantName != null) {
                            map.put(DynamicTableConstant.core_m_m(""), subTenantName);
                        }
                    }
                    newRecords.add(map);
                }
                // Records are swapped in only after the whole loop, so an exception midway leaves
                // the page's original records in place.
                page.setRecords(newRecords);
                return;
            }

            // A plain list is rebuilt the same way. The new list then replaces the Result's
            // payload directly, since there is no page object to hold it.
            if (innerResult instanceof List) {
                List<?> list = (List<?>) innerResult;
                List<Map<String, Object>> newList = new ArrayList<>();
                for (Object item : list) {
                    String json = JSON.toJSONString(item);
                    Map<String, Object> map = (Map<String, Object>) JSON.parseObject(json, Map.class);
                    Object relTenantId = map.get("");
                    if (relTenantId != null) {
                        String relTenantName = tenantNameMap.get(String.valueOf(relTenantId));
                        if (relTenantName != null) {
                            map.put(QueryStringBuilder.core_m_m(""), relTenantName);
                        }
                    }
                    newList.add(map);
                }
                ((Result<Object>) result).setResult(newList);
                return;
            }

            // 单个对象：若已为 Map 则不处理
            if (innerResult instanceof Map) {
                return;
            }
            String json = JSON.toJSONString(innerResult);
            Map<String, Object> map = (Map<String, Object>) JSON.parseObject(json, Map.class);
            Object relTenantId = map.get("");
            if (relTenantId != null) {
                String relTenantName = tenantNameMap.get(String.valueOf(relTenantId));
                if (relTenantName != null) {
                    map.put(DynamicTableConstant.core_m_m(""), relTenantName);
                }
            }
            ((Result<Object>) result).setResult(map);
        } catch (Exception e) {
            // Failures are only logged, and the caller still receives the proceed result. Each
            // branch replaces data only after its loop, so a failure before that leaves the result
            // unchanged.
            LOG.warn(QueryStringBuilder.core_m_m(""), e.getMessage());
        }
    }

    @Around("@annotation(org.jeecg.config.mybatis.ParentTenantSelect) " +
            "|| @within(org.jeecg.config.mybatis.ParentTenantController)")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        // The finally block clears ParentTenantContextHolder on every exit, including the early
        // proceed returns and exceptions thrown by the target.
        try {
            Method method = ((MethodSignature) point.getSignature()).getMethod();
            Class<?> targetClass = point.getTarget().getClass();

            // 收集过滤配置
            boolean shouldInject = false;
            boolean injectChildTenantInfo = false;
            TenantFilterMode filterMode = TenantFilterMode.BLACKLIST;
            String[] filterIds = new String[0];

            // 1. 优先检查方法级注解
            ParentTenantSelect methodAnn = method.getAnnotation(ParentTenantSelect.class);
            // Read from the runtime target class. If reflection finds neither annotation,
            // shouldInject stays false and the call proceeds unchanged.
            ParentTenantController classAnn = targetClass.getAnnotation(ParentTenantController.class);
            if (methodAnn != null) {
                if (!methodAnn.enable()) {
                    // enable=false turns injection off for this method even when its class carries
                    // ParentTenantController.
                    return point.proceed();
                }
                // 方法级注解始终注入
                shouldInject = true;
                injectChildTenantInfo = methodAnn.injectChildTenantInfo();
                // 方法级配置优先，方法级无配置时使用 Controller 级
                filterMode = methodAnn.filterMode();
                filterIds = methodAnn.filterTenantIds();
                // Mode and ids are taken as a pair. An empty method-level id list switches both to
                // the class settings, so in that case the method's own mode is ignored.
                if (filterIds.length == 0 && classAnn != null) {
                    filterMode = classAnn.filterMode();
                    filterIds = classAnn.filterTenantIds();
                }
            }
            // 2. 再检查 Controller 级注解 + 方法白名单
            else if (classAnn != null) {
                String methodName = method.getName();
                // For class-level matches only names in SELECT_METHOD_NAMES are handled, and every
                // other controller method runs without injection.
                if (!SELECT_METHOD_NAMES.contains(methodName)) {
                    return point.proceed();
                }
                shouldInject = true;
                injectChildTenantInfo = true;  // Controller 级注解默认注入子租户名称
                filterMode = classAnn.filterMode();
                filterIds = classAnn.filterTenantIds();
            }

            if (!shouldInject) {
                return point.proceed();
            }

            // 3. 应用过滤模式
            String currentTenant = TenantContext.getTenant();
            if (!matchesTenantFilter(currentTenant, filterMode, filterIds)) {
                return point.proceed();
            }

            // 解析下级租户 ID 列表（含自身）
            ParentTenantRedisService redisService =
                    SpringContextUtils.getApplicationContext().getBean(ParentTenantRedisService.class);
            Map<String, String> descendantMap = redisService.getDescendants(currentTenant);
            // A tenant without descendants gets neither injection nor a name rewrite, so results
            // keep their original form.
            if (descendantMap.isEmpty()) {
                return point.proceed();
            }

            // Example: current tenant "1" with descendants {"2","3"} gives [1, 2, 3]. The current
            // id always comes first, and descendants follow the map's iteration order.
            List<String> tenantIds = new ArrayList<>();
            tenantIds.add(currentTenant);
            tenantIds.addAll(descendantMap.keySet());
            ParentTenantContextHolder.setTenantIds(tenantIds);
            ParentTenantContextHolder.setInjectChildTenantInfo(injectChildTenantInfo);

            // The holder is filled before proceed so that queries run inside the call can read the
            // tenant list and the name flag.
            Object result = point.proceed();
            // 若需注入子租户名称，修改返回结果
            if (injectChildTenantInfo) {
                injectTenantName(result, descendantMap, currentTenant, redisService);
            }
            return result;
        } finally {
            ParentTenantContextHolder.clear();
        }
    }
}
