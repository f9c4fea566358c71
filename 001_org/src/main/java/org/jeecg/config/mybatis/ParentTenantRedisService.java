/*
 * Caches tenant lookups in Redis in front of TenantDescendantMapper: tenant names, each parent's
 * descendant id-to-name map and each parent's descendant tree. Each read tries Redis first, falls
 * back to the mapper on a miss or a Redis exception, then writes the result back, logging and
 * ignoring write failures. getDescendantTenantIds and hasChildTenants are views over
 * getDescendants, and getChildTenantTree calls getTenantName for its root. refreshAllCache deletes
 * keys found by prefix scans, so later reads reload from the database.
 */
package org.jeecg.config.mybatis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jeecg.common.flow.context.ErrorMsgContext;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.config.mybatis.aspect.DynamicTableAspect;
import org.jeecg.modules.system.mapper.TenantDescendantMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 父租户 Redis 缓存服务
 * <p>
 * 统一管理租户相关的 Redis 缓存逻辑，包括：
 * <ul>
 *   <li>租户名称缓存</li>
 *   <li>子租户列表缓存</li>
 *   <li>子租户树缓存</li>
 * </ul>
 */
@Service
public class ParentTenantRedisService {

    private static final Logger log = LoggerFactory.getLogger(ParentTenantRedisService.class);

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private TenantDescendantMapper tenantDescendantMapper;

    // ======================== 租户名称 ========================

    /**
     * 获取租户名称（带缓存）
     * <p>
     * 优先从 Redis 读取，未命中则查数据库并回写缓存。
     * Redis 异常不影响正常查询（降级直查数据库）。
     */
    public String getTenantName(String tenantId) {
        // The cache key is derived from the tenant id, and any cached value is turned into a
        // string with String.valueOf.
        String key = "" + tenantId;
        try {
            Object cached = redisUtil.get(key);
            if (cached != null) {
                return String.valueOf(cached);
            }
        } catch (Exception e) {
            log.warn(DynamicTableAspect.core_m_m(""), tenantId, e.getMessage());
        }
        String tenantName = tenantDescendantMapper.getTenantNameById(tenantId);
        // Only names that are found get cached; a missing tenant returns its own id and is queried
        // again on every later call.
        if (tenantName != null) {
            try {
                redisUtil.set(key, tenantName);
            } catch (Exception e) {
                log.warn(ErrorMsgContext.core_m_m(""), tenantId, e.getMessage());
            }
            return tenantName;
        }
        return tenantId;
    }

    /**
     * 批量获取租户名称（带缓存）
     * <p>
     * 逐个调用 getTenantName()，缓存命中则不查库。
     * Redis 异常已在 getTenantName() 内部降级处理。
     */
    public Map<String, String> getTenantNames(Collection<String> tenantIds) {
        // Each element makes its own getTenantName call, so duplicate ids are looked up again but
        // collapse to one entry; the input order is not kept.
        Map<String, String> result = new HashMap<>();
        for (String id : tenantIds) {
            result.put(id, getTenantName(id));
        }
        return result;
    }

    // ======================== 子租户列表 ========================

    /**
     * 获取所有后代租户ID及名称（带缓存）
     * <p>
     * 返回 Map（key=子租户ID, value=子租户名称），结果缓存到 Redis。
     */
    public Map<String, String> getDescendants(String parentTenantId) {
        String key = "" + parentTenantId;
        try {
            Object cached = redisUtil.get(key);
            if (cached != null) {
                // A cache hit returns the map parsed from the stored JSON, not the LinkedHashMap
                // built below on a miss.
                return JSON.parseObject(String.valueOf(cached), Map.class);
            }
        } catch (Exception e) {
            log.warn(ErrorMsgContext.core_m_m(""), parentTenantId, e.getMessage());
        }
        List<Map<String, Object>> descendants = tenantDescendantMapper.getAllDescendantTenantIds(parentTenantId);
        // LinkedHashMap keeps the mapper's row order, and a later duplicate id overwrites the
        // earlier name; a missing column becomes the text "null" through String.valueOf.
        Map<String, String> result = new LinkedHashMap<>();
        for (Map<String, Object> item : descendants) {
            result.put(String.valueOf(item.get("")), String.valueOf(item.get(DynamicTableAspect.core_m_m(""))));
        }
        try {
            // The map is stored as JSON text, which is why hits are parsed back with
            // JSON.parseObject; an empty map is stored too.
            redisUtil.set(key, JSON.toJSONString(result));
        } catch (Exception e) {
            log.warn(ErrorMsgContext.core_m_m(""), parentTenantId, e.getMessage());
        }
        return result;
    }

    // ======================== 缓存刷新 ========================

    /**
     * 刷新所有租户相关的 Redis 缓存
     * <p>
     * 按前缀扫描并删除租户名称、子租户列表、子租户树的缓存 key。
     */
    public void refreshAllCache() {
        try {
            Set<String> keys = new HashSet<>();
            keys.addAll(scanKeys(DynamicTableAspect.core_m_m("")));
            keys.addAll(scanKeys(ErrorMsgContext.core_m_m("")));
            keys.addAll(scanKeys(DynamicTableAspect.core_m_m("")));
            // When no pattern matched any key, the delete call is skipped.
            if (keys.isEmpty()) {
                return;
            }
            // The HashSet merges keys returned by more than one scan before deleting; any
            // exception, including one from del, is logged and swallowed, so callers never see a
            // failure.
            redisUtil.del(keys.toArray(new String[0]));
            log.info(ErrorMsgContext.core_m_m(""), keys.size());
        } catch (Exception e) {
            log.warn(DynamicTableAspect.core_m_m(""), e.getMessage());
        }
    }

    /**
     * A failed scan yields an empty set, so one failing pattern does not stop the others from
     * being collected.
     */
    private Set<String> scanKeys(String pattern) {
        try {
            return redisUtil.scan(pattern);
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    // ======================== 子租户 ========================

    /**
     * 获取所有后代租户ID列表（带缓存）
     * <p>
     * 复用 {@link #getDescendants(String)} 的缓存结果，只返回 ID 列表。
     * 缓存穿透保护：空结果（Map 无条目）也会被缓存，避免无子租户时穿透到 SQL。
     */
    public List<String> getDescendantTenantIds(String parentTenantId) {
        Map<String, String> map = getDescendants(parentTenantId);
        // The keys are copied into a new list, so callers can modify it without touching the
        // returned map; the order follows that map.
        return new ArrayList<>(map.keySet());
    }

    /**
     * 判断租户是否有子租户（带缓存）
     * <p>
     * 复用 {@link #getDescendants(String)} 的缓存，通过返回结果是否为空判断。
     * 无子租户时结果为空 Map，同样会被缓存，避免穿透。
     */
    public boolean hasChildTenants(String tenantId) {
        return !getDescendants(tenantId).isEmpty();
    }

    /**
     * 获取子租户树形结构（带缓存）
     * <p>
     * 返回只含一个父租户节点的列表，其下挂递归构建的子租户树。
     */
    public List<Map<String, Object>> getChildTenantTree(String parentTenantId) {
        String key = "" + parentTenantId;
        try {
            Object cached = redisUtil.get(key);
            if (cached != null) {
                // The TypeReference keeps the nested generic type, so the cached JSON is rebuilt
                // as a list of maps.
                return JSON.parseObject(String.valueOf(cached), new TypeReference<List<Map<String, Object>>>() {});
            }
        } catch (Exception e) {
            log.warn(DynamicTableAspect.core_m_m(""), parentTenantId, e.getMessage());
        }
        List<Map<String, Object>> flatList = tenantDescendantMapper.getAllDescendantTenantIdsWithParent(parentTenantId);
        // The root name comes from getTenantName, which returns the id itself when no name exists.
        String parentName = getTenantName(parentTenantId);
        Map<String, Object> parentTree = new LinkedHashMap<>();
        parentTree.put("", parentTenantId);
        parentTree.put(ErrorMsgContext.core_m_m(""), parentName);
        parentTree.put(DynamicTableAspect.core_m_m(""), buildTree(flatList, parentTenantId));
        // The result is a one-element immutable list because the parent node is the only root.
        List<Map<String, Object>> result = Collections.singletonList(parentTree);
        try {
            redisUtil.set(key, JSON.toJSONString(result));
        } catch (Exception e) {
            log.warn(ErrorMsgContext.core_m_m(""), parentTenantId, e.getMessage());
        }
        return result;
    }

    /**
     * 将扁平列表递归构建为树形结构
     */
    private List<Map<String, Object>> buildTree(List<Map<String, Object>> flatList, String parentId) {
        // The whole flat list is scanned once per node, so the cost grows with the square of the
        // descendant count; each row whose parent field equals parentId becomes a child and
        // recurses with its own id. For example, rows A (parent P) and B (parent A) under root P
        // give P → A → B, while rows whose chain never reaches P are left out.
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> item : flatList) {
            if (parentId.equals(String.valueOf(item.get(ErrorMsgContext.core_m_m(""))))) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("", String.valueOf(item.get("")));
                node.put(DynamicTableAspect.core_m_m(""), String.valueOf(item.get(ErrorMsgContext.core_m_m(""))));
                node.put(DynamicTableAspect.core_m_m(""), buildTree(flatList, String.valueOf(item.get(""))));
                children.add(node);
            }
        }
        return children;
    }
}
