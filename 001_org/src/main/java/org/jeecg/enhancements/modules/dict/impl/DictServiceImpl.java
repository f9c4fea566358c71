/*
 * Adds dictionary display text to lists of rows, one tenant at a time. Each row is first turned
 * into a fastjson JSONObject, and its tenant is resolved. The code then gathers the distinct
 * values of every field that needs translating, keyed by a dictionary key and by the tenant that
 * needs them. Plain dictionaries are loaded through Redis with commonAPI as the fallback, and
 * table dictionaries come straight from commonAPI. While it loads, TenantContext is switched to
 * each tenant and restored afterwards. Each translated field then gets a sibling
 * "<field>_dictText" entry on its row.
 */
package org.jeecg.enhancements.modules.dict.impl;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.aspect.annotation.Dict;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.DictCacheOverflowException;
import org.jeecg.common.exception.DictCacheTimeoutException;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.DictModel;
import org.jeecg.common.system.vo.RawDictParams;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.config.mybatis.ParentTenantContextHolder;
import org.jeecg.config.mybatis.ParentTenantRedisService;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessOrdersMapper;
import org.jeecg.enhancements.modules.dict.IDictService;
import org.jeecg.enhancements.modules.dict.util.FieldDictConfigUtil;
import org.jeecg.enhancements.modules.general.mapper.provider.SysGeneralSqlProvider;
import org.jeecg.enhancements.utils.MessageCenterUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 字典服务实现类，支持多租户
 */
@Service
public class DictServiceImpl implements IDictService {
    @Resource
    private SysBusinessOrdersMapper sysBusinessOrdersMapper;

    /**
     * Supplies the field dictionary configuration entries, looked up either by table name or by
     * config names, for the current tenant.
     */
    @Resource
    private FieldDictConfigUtil fieldDictConfigUtil;

    /**
     * Injected lazily; only getTenantAndDescendants uses it, and that method also handles it being
     * null.
     */
    @Lazy
    @Resource
    private ParentTenantRedisService parentTenantRedisService;

    /**
     * Holds one serialized DictModel per dictionary key, value and tenant, which loadDictsByTenant
     * reads and writes.
     */
    @Resource
    public RedisTemplate redisTemplate;

    /**
     * Serializes every input row so fastjson can re-parse it; this is why the output rows are
     * always JSONObjects, whatever the input type.
     */
    @Resource
    private ObjectMapper objectMapper;

    private static final Logger log = LoggerFactory.getLogger(DictServiceImpl.class);

    /**
     * Injected lazily; it runs the batch lookups for text dictionaries that miss the cache and for
     * all table dictionaries.
     */
    @Lazy
    @Resource
    private CommonAPI commonAPI;

    /**
     * 确定数据行所属租户：行租户为当前租户或其下级租户时使用行租户，否则使用当前租户
     */
    private static String resolveTenantId(String rowTenantId, String currentTenant, Set<String> allTenantIds) {
        // Example: with current tenant "1" and descendants {"5","7"}, a row tenant of "5" returns
        // "5", a row tenant of "9" returns "1", and a null or empty row tenant also returns "1".
        if (oConvertUtils.isNotEmpty(rowTenantId) && rowTenantId.equals(currentTenant)) {
            return currentTenant;
        }
        if (oConvertUtils.isNotEmpty(rowTenantId) && allTenantIds != null && allTenantIds.contains(rowTenantId)) {
            return rowTenantId;
        }
        return currentTenant;
    }

    @Override
    public List<?> fillDataWithDict(List<?> dataList, Class<?> clazz, boolean showCompleteDictTextValueList) {
        // Null or empty input is handed back as the same reference, with no translation.
        if (dataList == null || dataList.isEmpty()) {
            return dataList;
        }
        //获取表名
        Class<?> aClass = dataList.get(0).getClass();
        // The configuration is looked up by the simple class name of the first row only, and the
        // clazz argument is not used for this lookup.
        String tableName = aClass.getSimpleName();
        // Checks clazz when it is given, otherwise the first row's runtime class.
        boolean hasDict = hasDictFields(dataList, clazz);
        List<Map<String, Object>> fieldDictConfig = fieldDictConfigUtil.getFieldDictConfig(tableName, TenantContext.getTenant());
        // Appends generated config entries for createBy and updateBy when the row class declares
        // those fields, so they get translated even without stored configuration.
        addDictConfig(aClass, "createBy", MessageCenterUtil.core_m_m(""), fieldDictConfig);
        addDictConfig(aClass, "updateBy", SysGeneralSqlProvider.core_m_m(""), fieldDictConfig);
        // Returns early only when there is no configuration and no @Dict/createBy/updateBy field;
        // translateWithConfigs repeats the same check.
        if (fieldDictConfig == null || fieldDictConfig.isEmpty()) {
            if (!hasDict) {
                return dataList;
            }
        }

        return translateWithConfigs(dataList, clazz, showCompleteDictTextValueList, fieldDictConfig);
    }

    /**
     * 将分割后的 value 转换为字典项列表，色彩从 DictModel 中获取
     */
    private List<Map<String, String>> toDictItems(List<DictModel> dicts, String value) {
        // Each part of the value becomes one item in the same order. The first DictModel whose
        // value matches supplies text and color, and a part with no match keeps its raw text and
        // an empty color.
        List<Map<String, String>> list = new ArrayList<>();
        for (String v : value.split("")) {
            String text = v;
            String color = "";
            for (DictModel m : dicts) {
                if (v.equals(m.getValue())) {
                    text = m.getText();
                    color = m.getColor();
                    break;
                }
            }
            Map<String, String> item = new HashMap<>();
            item.put(SysGeneralSqlProvider.core_m_m(""), text);
            item.put(MessageCenterUtil.core_m_m(""), color);
            list.add(item);
        }
        return list;
    }

    @Override
    public List<?> fillDataWithDict(List<?> dataList, boolean showCompleteDictTextValueList) {
        // Passes a null clazz, so field metadata is taken from the first row's runtime class.
        return fillDataWithDict(dataList, null, showCompleteDictTextValueList);
    }

    private Boolean hasDictFields(List<?> dataList, Class<?> clazz) {
        // True as soon as one field of clazz (or of the first row's class when clazz is null) has
        // @Dict or is named createBy or updateBy; false for an empty list.
        if (!oConvertUtils.isNotEmpty(dataList) || dataList.isEmpty()) {
            return false;
        }
        if (clazz != null) {
            Field[] fields = ReflectUtil.getFields(clazz);
            for (Field field : fields) {
                if (oConvertUtils.isNotEmpty(field.getAnnotation(Dict.class)) || field.getName().equals("createBy") || field.getName().equals("updateBy")) {
                    return true;
                }
            }
        } else {
            Field[] fields = ReflectUtil.getFields(dataList.get(0).getClass());
            for (Field field : fields) {
                if (oConvertUtils.isNotEmpty(field.getAnnotation(Dict.class)) || field.getName().equals("createBy") || field.getName().equals("updateBy")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<?> fillDataWithDict(List<?> dataList, boolean showCompleteDictTextValueList, String[] incompleteDictTextValueFieldNameArray) {
        // Null or empty input is returned unchanged, the same reference.
        if (dataList == null || dataList.isEmpty()) {
            return dataList;
        }

        Class<?> aClass = dataList.get(0).getClass();
        // Configuration here comes from explicit config names, not from the table name. An empty
        // result skips translation entirely, even when the class has @Dict fields.
        List<Map<String, Object>> fieldDictConfig = fieldDictConfigUtil.getFieldDictConfigByConfigNames(incompleteDictTextValueFieldNameArray, TenantContext.getTenant());
        addDictConfig(aClass, "createBy", MessageCenterUtil.core_m_m(""), fieldDictConfig);
        addDictConfig(aClass, "updateBy", SysGeneralSqlProvider.core_m_m(""), fieldDictConfig);
        if (fieldDictConfig == null || fieldDictConfig.isEmpty()) {
            return dataList;
        }
        // A null clazz means fields missing from the configuration can still be translated through
        // @Dict annotations on the first row's class.
        return translateWithConfigs(dataList, null, showCompleteDictTextValueList, fieldDictConfig);
    }

    /**
     * 字典通用填充逻辑（按字段字典配置模式）
     * Stage 1: 收集 - 按字典key聚合原始值和租户映射
     * Stage 2: 批量加载 - 按租户批量查询字典
     * Stage 3: 填充 - 逐行替换_dictText
     */
    private List<?> translateWithConfigs(List<?> dataList, Class<?> clazz,
                                          boolean showCompleteDictTextValueList,
                                          List<Map<String, Object>> fieldDictConfig) {
        // Same guard as the callers, so this method is safe to call directly with empty
        // configuration.
        boolean hasDictFields = hasDictFields(dataList, clazz);
        if ((fieldDictConfig == null || fieldDictConfig.isEmpty()) && !hasDictFields) {
            return dataList;
        }

        // === 字段字典配置：按驼峰字段名索引 ===
        Map<String, Map<String, Object>> autoConfig = new HashMap<>();
        if (fieldDictConfig != null && !fieldDictConfig.isEmpty()) {
            for (Map<String, Object> fc : fieldDictConfig) {
                String fieldName = StrUtil.toCamelCase(String.valueOf(fc.get(MessageCenterUtil.core_m_m(""))));
                autoConfig.put(fieldName, fc);
            }
        }

        String currentTenant = TenantContext.getTenant();
        // The descendant set decides whether a row's own tenant is honoured or replaced by the
        // current tenant.
        Set<String> allTenantIds = getTenantAndDescendants(currentTenant);

        // 结果 list（在流式读取过程中构建，供 Stage 3 使用）
        List<JSONObject> parsedList = new ArrayList<>(dataList.size());

        // Stage 1 聚合数据结构
        Map<String, List<String>> dictValuesMap = new HashMap<>();
        // Field name → dictionary key, shared by all rows. An empty key marks a character text
        // field.
        Map<String, String> fieldToDictKey = new HashMap<>();
        Set<String> characterTextFields = new HashSet<>();
        // Dictionary key → value part → set of tenants that need that part, so one value can be
        // loaded under several tenants.
        Map<String, Map<String, Set<String>>> dictValueTenants = new HashMap<>();

        // 每行的租户 ID（与 parsedList 同索引）
        List<String> perRowTenantId = new ArrayList<>(dataList.size());

        // === Stage 1: 收集 ===
        for (Object data : dataList) {
            JSONObject json;
            try {
                // A Jackson round trip followed by a fastjson parse with OrderedField keeps the
                // rows' property order in the output.
                json = JSONObject.parseObject(objectMapper.writeValueAsString(data), Feature.OrderedField);
            } catch (JsonProcessingException e) {
                log.error(SysGeneralSqlProvider.core_m_m(""), e.getMessage(), e);
                continue;
            }

            // Only the "tenantId" property is read here; translateRawData also falls back to
            // "tenant_id".
            String rowTenantId = resolveTenantId(json.getString("tenantId"), currentTenant, allTenantIds);

            // 字段映射：优先使用字段字典配置，否则使用 @Dict 注解
            Field[] fields = ReflectUtil.getFields(clazz != null ? clazz : data.getClass());
            for (Field field : fields) {
                String fieldName = field.getName();
                String rawValue = json.getString(fieldName);
                // Empty values register nothing, so a field that is empty in every row never gets
                // a _dictText entry.
                if (oConvertUtils.isEmpty(rawValue)) continue;

                // 字段字典配置模式：从 DB 配置取字典 key 信息
                boolean needDict = false;
                String dictCode = "", dictText = "", dictTable = "", dsStr = "";
                // Precedence: stored field configuration first, then the @Dict annotation, then
                // the built-in createBy/updateBy handling.
                if (autoConfig.containsKey(fieldName)) {
                    needDict = true;
                    Map<String, Object> config = autoConfig.get(fieldName);
                    dictCode = String.valueOf(config.getOrDefault(MessageCenterUtil.core_m_m(""), ""));
                    dictText = String.valueOf(config.getOrDefault(SysGeneralSqlProvider.core_m_m(""), ""));
                    dictTable = String.valueOf(config.getOrDefault(MessageCenterUtil.core_m_m(""), ""));
                    dsStr = String.valueOf(config.getOrDefault(SysGeneralSqlProvider.core_m_m(""), ""));
                } else {
                    // 注解模式：从 @Dict 注解取字典 key 信息
                    Dict dictAnn = field.getAnnotation(Dict.class);
                    if (dictAnn != null) {
                        needDict = true;
                        dictCode = dictAnn.dicCode();
                        dictText = dictAnn.dicText();
                        dictTable = dictAnn.dictTable();
                        dsStr = dictAnn.ds();
                    } else if (fieldName.equals("createBy") || fieldName.equals("updateBy")) {
                        needDict = true;
                        dictCode = SysGeneralSqlProvider.core_m_m("");
                        dictText = MessageCenterUtil.core_m_m("");
                        dictTable = SysGeneralSqlProvider.core_m_m("");
                    }
                }

                // Fields without any dictionary source are left as plain JSON properties.
                if (!needDict) continue;

                // 字符型标记（dictCode == dictText），直接原样输出
                if (dictCode.equals(dictText)) {
                    characterTextFields.add(fieldName);
                    fieldToDictKey.put(fieldName, "");
                    continue;
                }

                // 构建字典 key
                String dictKey = dictTable.isEmpty() ? dictCode :
                        String.format(MessageCenterUtil.core_m_m(""), dictTable, dictText, dictCode, dsStr);
                fieldToDictKey.put(fieldName, dictKey);

                // 收集去重值
                List<String> dictValues = dictValuesMap.computeIfAbsent(dictKey, k -> new ArrayList<>());
                for (String v : rawValue.split("")) {
                    if (!v.isEmpty() && !dictValues.contains(v)) {
                        dictValues.add(v);
                    }
                    // 记录 value → tenantIds
                    if (!v.isEmpty()) {
                        // Every tenant whose row contains this part is recorded, so Stage 2 loads
                        // the part once for each of those tenants.
                        dictValueTenants
                                .computeIfAbsent(dictKey, k -> new HashMap<>())
                                .computeIfAbsent(v, k -> new HashSet<>())
                                .add(rowTenantId);
                    }
                }
            }

            parsedList.add(json);
            perRowTenantId.add(rowTenantId);
        }

        // === Stage 2: 批量加载 ===
        // 拆分文本字典和表字典
        Map<String, List<String>> textDictsMap = new HashMap<>();
        Map<String, List<String>> tableDictsMap = new HashMap<>();
        for (Map.Entry<String, List<String>> e : dictValuesMap.entrySet()) {
            if (e.getKey().contains(SysGeneralSqlProvider.core_m_m(""))) {
                tableDictsMap.put(e.getKey(), e.getValue());
            } else {
                textDictsMap.put(e.getKey(), e.getValue());
            }
        }
        Map<String, Map<String, List<DictModel>>> textDictCache = loadDictsByTenant(textDictsMap, dictValueTenants);
        Map<String, Map<String, List<DictModel>>> tableDictCache = loadTableDicts(tableDictsMap, dictValueTenants);

        // === Stage 3: 填充 ===
        for (int rowIdx = 0; rowIdx < parsedList.size(); rowIdx++) {
            JSONObject data = parsedList.get(rowIdx);
            String rowTenantId = perRowTenantId.get(rowIdx);

            // Loops over every field registered by any row, so a field is translated on each row
            // where it is non-empty, even when another row registered it.
            for (Map.Entry<String, String> entry : fieldToDictKey.entrySet()) {
                String fieldName = entry.getKey();
                String rawValue = data.getString(fieldName);
                if (oConvertUtils.isEmpty(rawValue)) continue;

                // 字符型：原样输出，不过字典
                if (characterTextFields.contains(fieldName)) {
                    // With the complete flag, the raw string is copied as is. Otherwise each part
                    // becomes a two-entry map whose second entry is empty.
                    if (showCompleteDictTextValueList) {
                        data.put(fieldName + "_dictText", rawValue);
                    } else {
                        List<Map<String, String>> chars = new ArrayList<>();
                        for (String ch : rawValue.split("")) {
                            chars.add(MapUtil.builder(MessageCenterUtil.core_m_m(""), ch).put(SysGeneralSqlProvider.core_m_m(""), "").build());
                        }
                        data.put(fieldName + "_dictText", chars);
                    }
                    continue;
                }

                String dictKey = entry.getValue();
                // The content of the key selects the table cache or the text cache.
                Map<String, Map<String, List<DictModel>>> cache =
                        dictKey.contains(MessageCenterUtil.core_m_m("")) ? tableDictCache : textDictCache;
                Map<String, List<DictModel>> tenantMap = cache.get(dictKey);
                // Models are looked up under the row's own tenant; models loaded only for other
                // tenants do not apply to this row.
                List<DictModel> models = (tenantMap != null) ? tenantMap.get(rowTenantId) : null;

                // With no models, the output is a one-element list holding the raw value and a
                // type marker. This happens whatever the value of showCompleteDictTextValueList.
                if (models == null || models.isEmpty()) {
                    data.put(fieldName + "_dictText",
                            List.of(Map.of(SysGeneralSqlProvider.core_m_m(""), rawValue,"type", MessageCenterUtil.core_m_m(""))));
                    continue;
                }

                List<Map<String, String>> dictItems = toDictItems(models, rawValue);
                // The complete flag joins the item texts into one string; otherwise the list of
                // text/color maps is stored.
                if (showCompleteDictTextValueList) {
                    String joined = dictItems.stream()
                            .map(m -> m.get(SysGeneralSqlProvider.core_m_m("")))
                            .collect(Collectors.joining(""));
                    data.put(fieldName + "_dictText", joined);
                } else {
                    data.put(fieldName + "_dictText", dictItems);
                }
            }
        }

        // The returned list holds the parsed JSONObjects, not the input objects.
        return parsedList;
    }

    /**
     * 添加字典配置项
     */
    private static void addDictConfig(Class<?> aClass, String fieldName, String dictCode, List<Map<String, Object>> fieldDictConfig) {
        // ReflectUtil.getField gives null when the class has no such field, and then nothing is
        // appended.
        Field field = ReflectUtil.getField(aClass, fieldName);
        if (field != null) {
            Map<String, Object> fieldConfig = new HashMap<>();
            fieldConfig.put(SysGeneralSqlProvider.core_m_m(""), dictCode);
            // 字段名称
            fieldConfig.put(MessageCenterUtil.core_m_m(""), field.getName());
            fieldConfig.put(SysGeneralSqlProvider.core_m_m(""), MessageCenterUtil.core_m_m(""));
            fieldConfig.put(SysGeneralSqlProvider.core_m_m(""), MessageCenterUtil.core_m_m(""));
            fieldConfig.put(SysGeneralSqlProvider.core_m_m(""), MessageCenterUtil.core_m_m(""));
            if (fieldDictConfig == null) {
                fieldDictConfig = new ArrayList<>();
            }
            fieldDictConfig.add(fieldConfig);
        }
    }

    /**
     * 按租户批量加载普通字典
     * 返回结构：{ dictKey: { tenantId: [DictModel] } }
     */
    private Map<String, Map<String, List<DictModel>>> loadDictsByTenant(
            Map<String, List<String>> dictValuesMap,
            Map<String, Map<String, Set<String>>> valueTenantIds) {
        Map<String, Map<String, List<DictModel>>> result = new HashMap<>();
        // An empty map is returned without touching the tenant context.
        if (dictValuesMap == null || dictValuesMap.isEmpty()) return result;

        // 1. 快照当前租户上下文，结束后恢复
        String parentTenantId = TenantContext.getTenant();
        ParentTenantContextHolder.Snapshot parentSnapshot = ParentTenantContextHolder.snapshot();
        try {
            // 2. 按租户重新组包：{ tenantId: { dictKey: [values] } }
            Map<String, Map<String, List<String>>> tenantToDict = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : dictValuesMap.entrySet()) {
                String dictKey = e.getKey();
                Map<String, Set<String>> tenantMap = valueTenantIds.get(dictKey);
                for (String rawValue : e.getValue()) {
                    // Values are trimmed and blank ones skipped before the cache lookup and the
                    // query.
                    String v = rawValue.trim();
                    if (v.isEmpty()) continue;
                    // 优先使用该 value 携带的租户 ID，未携带时回退到当前租户
                    Set<String> vTenants = tenantMap != null ? tenantMap.get(v) : null;
                    // A value with no recorded tenant is loaded under the caller's tenant.
                    if (vTenants == null || vTenants.isEmpty()) {
                        vTenants = Collections.singleton(parentTenantId);
                    }
                    for (String tId : vTenants) {
                        tenantToDict.computeIfAbsent(tId, k -> new LinkedHashMap<>())
                                .computeIfAbsent(dictKey, k -> new ArrayList<>())
                                .add(v);
                    }
                }

            }

            // 3. 按租户查 Redis，未命中收集
            for (Map.Entry<String, Map<String, List<String>>> tenantEntry : tenantToDict.entrySet()) {
                String tenantId = tenantEntry.getKey();
                Map<String, List<String>> dictValues = tenantEntry.getValue();

                // Switches to the target tenant and clears the parent-tenant context so that Redis
                // keys and commonAPI queries are scoped to this tenant alone.
                TenantContext.setTenant(tenantId);
                ParentTenantContextHolder.clear();

                Map<String, List<DictModel>> tenantResult = new HashMap<>();
                List<String> missingValues = new ArrayList<>();

                for (Map.Entry<String, List<String>> e : dictValues.entrySet()) {
                    String dictKey = e.getKey();
                    for (String value : e.getValue()) {
                        // Redis key 也带上 tenantId，防止跨租户缓存污染
                        String cacheKey = String.format(
                                MessageCenterUtil.core_m_m(""),
                                dictKey, value, tenantId);
                        // On a cache hit the stored JSON is turned back into a DictModel. If that
                        // conversion fails, the failure is only logged and the value is not queued
                        // for the batch query either.
                        if (redisTemplate.hasKey(cacheKey)) {
                            try {
                                String cached = oConvertUtils.getString(redisTemplate.opsForValue().get(cacheKey));
                                tenantResult.computeIfAbsent(dictKey, k -> new ArrayList<>())
                                        .add(JSONUtil.toBean(cached, DictModel.class));
                            } catch (Exception e2) {
                                log.warn(e2.getMessage());
                            }
                        } else if (!missingValues.contains(value)) {
                            missingValues.add(value);
                        }
                    }
                }

                // 未命中 → 批量查表 + 回填 Redis（key 带 tenantId）
                if (!missingValues.isEmpty()) {
                    // 过滤后的字典编码参与批量查询
                    String dictCodes = String.join("", dictValues.keySet().stream()
                            .filter(k -> !k.contains("")).collect(Collectors.toList()));
                    String keys = String.join("", missingValues);
                    log.debug(SysGeneralSqlProvider.core_m_m(""), dictCodes, tenantId);
                    log.debug(MessageCenterUtil.core_m_m(""), keys);

                    // 调用接口完成字典文本回显
                    Map<String, List<DictModel>> translate = commonAPI.translateManyDict(dictCodes, keys);
                    log.debug(SysGeneralSqlProvider.core_m_m(""), translate);
                    // Results are appended per dictionary key and each returned model is cached
                    // under key, value and tenant, so later calls hit Redis.
                    for (Map.Entry<String, List<DictModel>> e : translate.entrySet()) {
                        tenantResult.computeIfAbsent(e.getKey(), k -> new ArrayList<>())
                                .addAll(e.getValue());
                        for (DictModel dm : e.getValue()) {
                            String cacheKey = String.format(
                                    MessageCenterUtil.core_m_m(""),
                                    e.getKey(), dm.getValue(), tenantId);
                            try {
                                // A failed cache write is only logged; the model has already been
                                // added to the result.
                                redisTemplate.opsForValue().set(cacheKey, JSON.toJSONString(dm));
                            } catch (Exception redisEx) {
                                log.warn(redisEx.getMessage(), redisEx);
                            }
                        }
                    }
                }

                // Merges into { dictKey: { tenantId: models } }. A key with no models for this
                // tenant gets no entry, and Stage 3 then falls back to the raw value.
                for (Map.Entry<String, List<DictModel>> e : tenantResult.entrySet()) {
                    result.computeIfAbsent(e.getKey(), k -> new HashMap<>())
                            .put(tenantId, e.getValue());
                }
            }
        } finally {
            // Restores the caller's tenant and parent-tenant context on every exit path.
            TenantContext.setTenant(parentTenantId);
            ParentTenantContextHolder.restore(parentSnapshot);
        }
        return result;
    }

    @Override
    public List<JSONObject> translateRawData(List<Map<String, Object>> dataList, List<RawDictParams> rawDictParams) {
        // Returns a new empty list instead of the input reference.
        if (dataList == null || dataList.size() == 0) {
            return new ArrayList<>();
        }
        List<JSONObject> results = new ArrayList<>();
        String currentTenantId = TenantContext.getTenant();
        Set<String> allTenantIds = getTenantAndDescendants(currentTenantId);

        // 需要翻译的字段名称列表
        List<String> words = new ArrayList<>();
        // 字符型字段名称列表
        Set<String> characterTextFields = new HashSet<>();
        // 字段名称和字典编码的映射
        Map<String, String> character2dict = new HashMap<>();
        // 字典编码和字典值列表的映射
        Map<String, List<String>> map = new HashMap<>(5);
        // 字典编码 → 字典值 → 租户集合的映射
        Map<String, Map<String, Set<String>>> dict2tenantMap = new HashMap<>();
        // 每条数据对应的一个租户ID
        List<String> tenantList = new ArrayList<>(dataList.size());
        log.debug(SysGeneralSqlProvider.core_m_m(""));
        for (Map<String, Object> jsonMap : dataList) {
            // If serialization fails, the value assigned here is parsed instead, and the row still
            // goes into the results.
            String json = MessageCenterUtil.core_m_m("");
            try {
                json = objectMapper.writeValueAsString(jsonMap);
            } catch (JsonProcessingException e) {
                log.error("" + e.getMessage(), e);
            }
            JSONObject jsonObject = JSONObject.parseObject(json, Feature.OrderedField);
            // Raw maps may use either "tenantId" or "tenant_id"; the result then goes through
            // resolveTenantId like the rows of translateWithConfigs.
            String mapTenantId = jsonObject.getString("tenantId");
            if (mapTenantId == null || mapTenantId.isEmpty()) {
                mapTenantId = jsonObject.getString("tenant_id");
            }
            String mapTenant = resolveTenantId(mapTenantId, currentTenantId, allTenantIds);

            // Iterates the original map entries; translation is written into the parsed copy.
            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                if (oConvertUtils.isEmpty(entry.getValue())) continue;
                // Only the first RawDictParams with a matching field name applies; a field with no
                // matching params is left untranslated.
                Optional<RawDictParams> first = rawDictParams.stream().filter(p -> p.getFieldName().equals(entry.getKey())).findFirst();
                if (first.isEmpty()) continue;
                RawDictParams rawDictParam = first.get();
                // words keeps distinct field names in first-seen order, and Stage 3 visits them in
                // that order.
                if (!words.contains(entry.getKey())) {
                    words.add(entry.getKey());
                }
                String dictCode = rawDictParam.getDictCode();
                String dictText = rawDictParam.getDictText();
                String dictTable = rawDictParam.getDictTable();
                String dictTableDs = rawDictParam.getDs();

                // Code equal to text marks a character text field, which is copied without any
                // dictionary lookup.
                if (dictCode.equals(dictText)) {
                    log.info(SysGeneralSqlProvider.core_m_m(""), entry.getKey(), dictCode);
                    characterTextFields.add(entry.getKey());
                    continue;
                }

                // Builds the key the same way translateWithConfigs does, so both paths share cache
                // keys and the table/text split.
                String searchDictKey = dictCode;
                if (!StringUtils.isEmpty(dictTable)) {
                    searchDictKey = String.format(MessageCenterUtil.core_m_m(""), dictTable, dictText, dictCode, dictTableDs);
                }
                character2dict.put(entry.getKey(), searchDictKey);
                List<String> charList = map.computeIfAbsent(searchDictKey, k -> new ArrayList<>());
                addDistinct(charList, Arrays.asList(entry.getValue().toString().split("")));

                // Records, for each value part, which row tenants need it, so loading happens per
                // tenant.
                Map<String, Set<String>> dictsTenantMap = dict2tenantMap.computeIfAbsent(searchDictKey, k -> new HashMap<>());
                for (String v : entry.getValue().toString().split("")) {
                    if (!v.isEmpty()) {
                        dictsTenantMap.computeIfAbsent(v, k -> new HashSet<>()).add(mapTenant);
                    }
                }
            }

            results.add(jsonObject);
            tenantList.add(mapTenant);
        }

        // 拆分为文本字典和表字典
        Map<String, List<String>> availableMap = new HashMap<>();
        Map<String, List<String>> tableDicMap = new HashMap<>();
        // Splits the keys by the table marker, exactly as in translateWithConfigs, before the
        // per-tenant loading.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            if (entry.getKey().contains(SysGeneralSqlProvider.core_m_m(""))) {
                tableDicMap.put(entry.getKey(), entry.getValue());
            } else {
                availableMap.put(entry.getKey(), entry.getValue());
            }
        }
        Map<String, Map<String, List<DictModel>>> tenantDictsMap = loadDictsByTenant(availableMap, dict2tenantMap);
        Map<String, Map<String, List<DictModel>>> translateTable = loadTableDicts(tableDicMap, dict2tenantMap);

        // Index i pairs each result row with the tenant resolved for it in the first pass.
        for (int i = 0; i < results.size(); i++) {
            JSONObject data = results.get(i);
            String mapTenantId = tenantList.get(i);
            for (String word : words) {
                String str = data.getString(word);
                if (oConvertUtils.isEmpty(str)) continue;

                // 字符型字段：原样输出
                if (characterTextFields.contains(word)) {
                    List<Map<String, String>> chars = new ArrayList<>();
                    for (String ch : str.split("")) {
                        chars.add(Map.of(MessageCenterUtil.core_m_m(""), ch, SysGeneralSqlProvider.core_m_m(""), ""));
                    }
                    data.put(word + "_dictText", chars);
                    continue;
                }

                String searchDictKey = character2dict.get(word);
                if (searchDictKey == null) continue;

                // The table or text result is picked by the key content, then narrowed to the
                // row's tenant.
                List<DictModel> dictModels = null;
                if (searchDictKey.contains(MessageCenterUtil.core_m_m(""))) {
                    Map<String, List<DictModel>> tenantDicts = translateTable.get(searchDictKey);
                    dictModels = tenantDicts != null ? tenantDicts.get(mapTenantId) : null;
                } else {
                    Map<String, List<DictModel>> tenantDicts = tenantDictsMap.get(searchDictKey);
                    dictModels = tenantDicts != null ? tenantDicts.get(mapTenantId) : null;
                }
                // Without models, the raw value is wrapped with a type marker, in the same shape
                // as translateWithConfigs.
                if (dictModels == null || dictModels.size() == 0) {
                    // 无需进行转换了 直接返回目标字段的值
                    data.put(word + "_dictText", List.of(Map.of(SysGeneralSqlProvider.core_m_m(""), str, "type",MessageCenterUtil.core_m_m(""))));
                    continue;
                }
                // The JSON string is built for the debug logs only; the row receives the item list
                // itself.
                List<Map<String, String>> result = toDictItems(dictModels, str);
                String joinResult = JSON.toJSONString(result);
                log.debug("" + joinResult);
                log.debug("" + word + "_dictText\uff1a " + joinResult);
                log.debug(" ---- dictCode: " + searchDictKey);
                log.debug(" ---- value: " + str);
                log.debug(" ----- result: " + joinResult);
                log.debug(" ---- dictModels: " + JSON.toJSONString(dictModels));

                data.put(word + "_dictText", result);
            }
        }
        return results;
    }

    /**
     * 获取租户的所有下级租户 ID 集合
     * 服务不可用、租户为空或查询失败时返回空集合
     */
    private Set<String> getTenantAndDescendants(String tenantId) {
        try {
            // A lazily injected service that is null, or an empty tenant, gives an empty set.
            // Every row tenant other than the current one is then replaced by the current tenant.
            if (parentTenantRedisService == null || !oConvertUtils.isNotEmpty(tenantId)) {
                return Collections.emptySet();
            }
            return new HashSet<>(parentTenantRedisService.getDescendantTenantIds(tenantId));
        } catch (Exception e) {
            // Lookup failures are logged and swallowed, with the same fallback as an empty set.
            log.warn(SysGeneralSqlProvider.core_m_m(""), e.getMessage());
            return Collections.emptySet();
        }
    }

    /**
     * The filter only checks charList before anything is added, so repeats inside addList are all
     * kept. Example: [a] plus [b, b] gives [a, b, b].
     */
    private void addDistinct(List<String> charList, List<String> addList) {
        // 去重添加
        charList.addAll(addList.stream().filter(c -> !charList.contains(c)).collect(Collectors.toList()));
    }

    /**
     * 按租户批量获取表字典数据
     * 返回结构：{ dictKey: { tenantId: [DictModel] } }
     */
    private Map<String, Map<String, List<DictModel>>> loadTableDicts(
            Map<String, List<String>> tableDictKeyMap,
            Map<String, Map<String, Set<String>>> valueTenantIds) {
        Map<String, Map<String, List<DictModel>>> result = new HashMap<>();
        // An empty map is returned without touching the tenant context.
        if (tableDictKeyMap == null || tableDictKeyMap.isEmpty()) {
            return result;
        }
        // Captured for the finally block, because every tenant iteration below overwrites
        // TenantContext.
        String currentTenant = TenantContext.getTenant();
        ParentTenantContextHolder.Snapshot snapshot = ParentTenantContextHolder.snapshot();
        try {
            for (Map.Entry<String, List<String>> entry : tableDictKeyMap.entrySet()) {
                String dictTableKey = entry.getKey();
                List<String> fieldKeys = entry.getValue();
                Map<String, Set<String>> tenantMap = valueTenantIds.get(dictTableKey);
                Map<String, List<String>> tenantFieldKeys = new LinkedHashMap<>();
                // Groups the trimmed, non-blank values of this table key by the tenants recorded
                // for them, falling back to the caller's tenant.
                for (String raw : fieldKeys) {
                    String fk = raw.trim();
                    if (fk.isEmpty()) continue;
                    // 优先用该 value 携带的租户 ID，未携带时回退到当前租户
                    Set<String> fTenants = (tenantMap != null && tenantMap.containsKey(fk))
                            ? tenantMap.get(fk)
                            : null;
                    if (fTenants == null || fTenants.isEmpty()) {
                        fTenants = Collections.singleton(currentTenant);
                    }
                    for (String tId : fTenants) {
                        tenantFieldKeys.computeIfAbsent(tId, k -> new ArrayList<>()).add(fk);
                    }
                }

                // 解析表字典 key：表名、文本字段、编码字段
                String[] parts = dictTableKey.split(MessageCenterUtil.core_m_m(""));
                String tableName = parts[0];
                String textField = parts[1];
                String codeField = parts[2];
                // 数据源留空，使用当前租户上下文
                String dsKey = "";

                Map<String, List<DictModel>> tenantDictMap = new HashMap<>();
                for (Map.Entry<String, List<String>> te : tenantFieldKeys.entrySet()) {
                    String tId = te.getKey();
                    List<String> fks = te.getValue();
                    // Each query runs with TenantContext set to the target tenant and the
                    // parent-tenant context cleared.
                    TenantContext.setTenant(tId);
                    ParentTenantContextHolder.clear();
                    List<DictModel> dictModels = new ArrayList<>();
                    if (!fks.isEmpty()) {
                        String dbValues = String.join("", fks);
                        cn.hutool.json.JSONObject param = new cn.hutool.json.JSONObject();
                        param.set(SysGeneralSqlProvider.core_m_m(""), tableName);
                        param.set(MessageCenterUtil.core_m_m(""), textField);
                        param.set(SysGeneralSqlProvider.core_m_m(""), codeField);
                        param.set(MessageCenterUtil.core_m_m(""), dbValues);
                        param.set(SysGeneralSqlProvider.core_m_m(""), dsKey);
                        List<DictModel> rowModels;
                        try {
                            // Every failure, including cache overflow and timeout, is rethrown as
                            // JeecgBootException. This stops the whole translation, unlike the
                            // logged cache errors in loadDictsByTenant, while the finally block
                            // still restores the context.
                            rowModels = commonAPI.translateDictFromTableByKeys(param);
                        } catch (DictCacheOverflowException dco) {
                            throw new JeecgBootException("" + dco.getMessage(), dco);
                        } catch (DictCacheTimeoutException dct) {
                            throw new JeecgBootException("" + dct.getMessage(), dct);
                        } catch (Exception ex) {
                            throw new JeecgBootException("" + ex.getMessage(), ex);
                        }
                        if (rowModels != null) {
                            dictModels.addAll(rowModels);
                        }
                    }
                    // An empty list is stored when nothing matched, and Stage 3 treats that like a
                    // missing entry.
                    tenantDictMap.put(tId, dictModels);
                }
                result.put(dictTableKey, tenantDictMap);
            }
        } finally {
            // Restores the caller's tenant and parent-tenant context whether loading finished or
            // threw.
            TenantContext.setTenant(currentTenant);
            ParentTenantContextHolder.restore(snapshot);
        }
        return result;
    }
}
