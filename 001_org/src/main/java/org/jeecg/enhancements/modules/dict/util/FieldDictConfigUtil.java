/*
 * Resolves per-field dictionary translation settings for named configurations, reading them from
 * Redis and, in getFieldDictConfig, from the business-orders mapper when no usable cache exists.
 * Each raw row carries a type and a JSON data string, and the resolve* helpers pick a dict code,
 * dict value and field value out of that JSON according to the type. isValidFieldConfig then drops
 * rows whose type is not accepted or whose required settings are blank.
 * getFieldDictConfigByConfigNames reads only cached entries and concatenates them in input order,
 * throwing when a key repeats. JSON and Redis failures are logged and become CONST_A or null
 * instead of exceptions.
 */
package org.jeecg.enhancements.modules.dict.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jeecg.common.constant.SymbolConstant;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessOrdersMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class FieldDictConfigUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FieldDictConfigUtil.class);

    //存储到redis的key前缀
    private static final String CONST_A = "";
    /**
     * Delimiter for splitting multi-part JSON values into segments, and the joiner between
     * configuration name and tenant id in the key that parseCachedConfigs reads.
     */
    private static final String SEPARATOR = "";

    /**
     * Shared by cacheToRedis, getCachedConfig and parseCachedConfigs; values come back as Object,
     * and parseCachedConfigs only parses String values.
     */
    @Resource
    private RedisTemplate<String, Object> redisTemplate;
    /**
     * Source of raw rows when getFieldDictConfig gets no usable result from the cache.
     */
    @Resource
    private SysBusinessOrdersMapper sysBusinessOrdersMapper;
    /**
     * 按配置名称批量获取字段字典配置（按配置顺序返回）
     * 步骤：
     * 1. 遍历配置名称，逐个从缓存解析配置；
     * 2. 校验is_key唯一性（重复则抛异常）；
     * 3. 按configName顺序拼接配置列表，返回最终结果；
     * @param configNames 配置名称数组（可多个，按此顺序加载配置）
     * @param tenantId    租户ID
     * @return List<Map<String, Object>> 最终字段配置列表（按configName顺序排列）
     * @throws JeecgBootException 出现重复is_key时抛出
     */
    public List<Map<String, Object>> getFieldDictConfigByConfigNames(String[] configNames, String tenantId) {
        //空值保护：配置名称为空直接返回空列表
        if (configNames == null || configNames.length == 0) {
            // A new mutable list is returned, so callers may add to the result.
            return new ArrayList<>();
        }

        // Collects rows from every name in turn, so the result is the concatenation of each name's
        // valid rows in argument order.
        List<Map<String, Object>> allConfigList = new ArrayList<>();

        //记录所有已存在的is_key，用于重复校验（key=is_key，value=所属configName）
        Map<String, String> existIsKeyMap = new HashMap<>();

        //按configName顺序遍历加载配置，保证结果顺序与入参顺序一致
        for (String configName : configNames) {
            //跳过空的configName
            if (oConvertUtils.isEmpty(configName)) {
                // Blank names are skipped without touching the duplicate map or the output order.
                continue;
            }

            // Only the cache is consulted here, with the name trimmed for the key; the untrimmed
            // name is what gets logged and recorded as the owner of each key.
            List<Map<String, Object>> singleConfigList = parseCachedConfigs(configName.trim(), tenantId);
            // An entry that is absent, not a String, unparsable or without valid rows yields null
            // or an empty list, so the name is logged and contributes nothing instead of failing
            // the call.
            if (singleConfigList == null || singleConfigList.isEmpty()) {
                LOGGER.warn(SymbolConstant.core_m_m(""), configName, tenantId);
                continue;
            }

            //校验is_key重复（确保is_key唯一性）
            for (Map<String, Object> config : singleConfigList) {
                // String.valueOf turns a missing key into the text "null", so two rows both
                // lacking it count as duplicates. Example: names A then B both yielding key k
                // record k for A, then throw while processing B, and no partial list is returned.
                String isKey = String.valueOf(config.get(SymbolConstant.core_m_m("")));
                String existConfigName = existIsKeyMap.get(isKey);
                if (existConfigName != null) {
                    throw new JeecgBootException(
                            "" + isKey + "" + existConfigName + "" + configName + ""
                    );
                }
                // Recording per row means a key repeated inside one configuration's own rows also
                // throws, with the same name on both sides of the message.
                existIsKeyMap.put(isKey, configName); // 记录is_key及所属configName
            }

            //按configName顺序合并当前配置
            allConfigList.addAll(singleConfigList);
        }

        //返回最终配置列表（顺序=configNames入参顺序）
        return allConfigList;
    }

    /**
     * 根据配置名称获取字段字典翻译配置（优先缓存，无缓存则查询数据库并过滤）
     */
    public List<Map<String, Object>> getFieldDictConfig(String configName, String tenantId) {
        // 1. 尝试读取Redis缓存，有缓存时按配置名称解析缓存的配置
        String cachedJsonStr = getCachedConfig(configName);
        // Presence is checked via getCachedConfig, but rows are parsed by parseCachedConfigs under
        // its own tenant-scoped key; an empty list from it is returned as is, and only null falls
        // through to the database.
        if (cachedJsonStr != null) {
            List<Map<String, Object>> cacheResult = parseCachedConfigs(configName, tenantId);
            if (cacheResult != null) {
                return cacheResult;
            }
        }

        // 2. 查询字段配置
        List<Map<String, Object>> dbConfigList = sysBusinessOrdersMapper.getSimpleFieldDictConfig(configName, tenantId);
        // No database rows means nothing is cached and an empty list is returned.
        if (dbConfigList == null || dbConfigList.isEmpty()) {
            return new ArrayList<>();
        }

        // 3. 无缓存时写入Redis
        if (cachedJsonStr == null) {
            Object configValue = dbConfigList.get(0).get(SymbolConstant.core_m_m(""));
            if (configValue != null) {
                cacheToRedis(configName, configValue.toString());
            }
        }

        // 4. 处理查询结果
        return buildConfigList(dbConfigList, tenantId);
    }

    /**
     * 从JSON字符串中提取is_key的segment值
     * @param jsonStr 源JSON字符串
     * @return is_key的segment值，缺失时返回空串
     */
    private String getCodeSegment(String jsonStr, String filedName) {
        // Result depends only on the JSON value; an empty value or unreadable JSON gives CONST_A.
        String isKeyValue = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
        if (oConvertUtils.isEmpty(isKeyValue)) {
            return CONST_A;
        }
        // Only the trimmed first segment is kept, whatever follows it.
        String[] isKeyArray = isKeyValue.split(SEPARATOR);
        return isKeyArray[0].trim();
    }

    /**
     * 从单条数据Map中构建最终配置Map
     * @param singleDataMap 数据库查询的单条数据
     * @return 转换后的配置Map
     */
    private Map<String, Object> buildFieldConfig(Map<String, Object> singleDataMap, String tenantId) {
        // Starts from a shallow copy of the row, so the original columns remain alongside the
        // computed entries; the puts below replace any column with the same key.
        Map<String, Object> configMap = new HashMap<>(singleDataMap);

        // String.valueOf makes a missing column the text "null" rather than null, which then
        // matches none of the type comparisons.
        String type = String.valueOf(singleDataMap.get(SymbolConstant.core_m_m("")));
        String dataJson = String.valueOf(singleDataMap.get(SymbolConstant.core_m_m("")));

        // 计算核心字段
        configMap.put(SymbolConstant.core_m_m(""), resolveDictCode(type, dataJson));
        // For the indexed type, resolveDictValue looks up this row's field name among the names
        // listed in the JSON.
        String sourceFieldName = String.valueOf(singleDataMap.get(SymbolConstant.core_m_m("")));
        configMap.put(SymbolConstant.core_m_m(""), resolveDictValue(type, dataJson, sourceFieldName));

        configMap.put(SymbolConstant.core_m_m(""), resolveFieldValue(type, dataJson, String.valueOf(singleDataMap.get(SymbolConstant.core_m_m("")))));
        configMap.put(SymbolConstant.core_m_m(""), getNonEmptyValue(dataJson));

        return configMap;
    }

    /**
     * 解析JSON字符串，获取指定key的值
     * @param jsonStr JSON格式字符串
     * @param key 要获取的key名称
     * @return 对应key的值，无值或解析失败时返回空串
     */
    private String getJsonValue(String jsonStr, String key) {
        // Empty input returns CONST_A silently, while a parse failure is logged and also returns
        // CONST_A, so callers cannot tell a missing key from malformed JSON.
        if (oConvertUtils.isEmpty(jsonStr)) {
            return CONST_A;
        }

        try {
            JSONObject jsonObj = JSONObject.parseObject(jsonStr);
            // fastjson's getString returns non-string values as their text.
            String value = jsonObj.getString(key);
            return value != null ? value : CONST_A;
        } catch (Exception e) {
            LOGGER.warn(SymbolConstant.core_m_m(""),
                    key, jsonStr, e);
            return CONST_A;
        }
    }

    /**
     * 校验封装后的配置Map是否有效（必填字段非空等）
     * @param configMap 封装后的配置Map
     * @return true=有效配置，false=无效配置
     */
    private boolean isValidFieldConfig(Map<String, Object> configMap) {

        // Reads back entries built by buildFieldConfig or parseCachedConfigs; the JSON text is
        // parsed again for each check below.
        String type = String.valueOf(configMap.get(SymbolConstant.core_m_m("")));
        String filedName = String.valueOf(configMap.get(SymbolConstant.core_m_m("")));
        String dataJson = String.valueOf(configMap.get(SymbolConstant.core_m_m("")));

        // 只接受指定的类型
        List<String> validTypes = Arrays.asList(SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""),
                SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""));
        // Any type outside the seven accepted ones, including the text "null" from a missing
        // entry, is rejected.
        if (!validTypes.contains(type)) {
            return false;
        }

        // 该类型仅在标记为指定值或空串时有效
        if (SymbolConstant.core_m_m("").equals(type)) {
            // This type is valid only when its flag holds one specific value or CONST_A; its field
            // name is not checked.
            String how = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
            if (!SymbolConstant.core_m_m("").equals(how) && !CONST_A.equals(how)) {
                return false;
            }
            return true;
        }

        // 其他类型：校验filedName非空
        if (!SymbolConstant.core_m_m("").equals(type) && !SymbolConstant.core_m_m("").equals(type)) {
            // Accepted types other than the flagged one and the two handled below need only a
            // non-empty field name.
            return !oConvertUtils.isEmpty(filedName);
        }

        // 剩余两种类型：校验两个配置值均非空
        String keyName = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        String valueName = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        if (oConvertUtils.isEmpty(keyName) || oConvertUtils.isEmpty(valueName)) {
            return false;
        }

        return true;
    }

    /**
     * Builds only the four computed entries; parseCachedConfigs passes the key value here in the
     * position where buildFieldConfig passes the row's field-name column.
     */
    public Map<String, Object> processSingleFieldConfig(String type, String dataJson, String isKeyValue) {
        Map<String, Object> configMap = new HashMap<>();

        configMap.put(SymbolConstant.core_m_m(""), resolveDictCode(type, dataJson));
        configMap.put(SymbolConstant.core_m_m(""), resolveDictValue(type, dataJson, isKeyValue));
        configMap.put(SymbolConstant.core_m_m(""), resolveFieldValue(type, dataJson, isKeyValue));
        configMap.put(SymbolConstant.core_m_m(""), getNonEmptyValue(dataJson));

        return configMap;
    }

    /**
     * 构建最终的配置列表（转换+过滤）
     * @param dbConfigList 数据库查询结果
     * @return 有效配置列表
     */
    private List<Map<String, Object>> buildConfigList(List<Map<String, Object>> dbConfigList, String tenantId) {
        // Keeps database row order and silently drops rows that fail validation.
        List<Map<String, Object>> resultList = new ArrayList<>();

        for (Map<String, Object> singleDataMap : dbConfigList) {
            // 1. 封装单条配置数据
            Map<String, Object> configMap = buildFieldConfig(singleDataMap, tenantId);

            // 2. 校验配置有效性
            if (isValidFieldConfig(configMap)) {
                resultList.add(configMap);
            }
        }
        return resultList;
    }

    /**
     * 缓存配置到Redis
     * @param configName 配置名称
     * @param cacheValue 缓存的JSON字符串
     */
    private void cacheToRedis(String configName, String cacheValue) {
        try {
            // set without a timeout leaves the entry with no expiry; a Redis failure is only
            // logged, so the database result is still returned.
            redisTemplate.opsForValue().set(CONST_A + configName, cacheValue);

        } catch (Exception e) {
            LOGGER.warn(SymbolConstant.core_m_m(""), configName, e.getMessage());
        }
    }

    /**
     * 从JSON字符串中提取JsonName的segment值
     * @param jsonStr 源JSON字符串
     * @return JsonName的segment值，缺失时返回空串
     */
    private String getTextSegment(String jsonStr) {
        // Same first-segment logic as getCodeSegment, applied to a different JSON key.
        String jsonNameValue = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
        if (oConvertUtils.isEmpty(jsonNameValue)) {
            return CONST_A;
        }
        String[] textArray = jsonNameValue.split(SEPARATOR);
        return textArray[0].trim();
    }

    /**
     * 从JSON字符串中提取固定key的非空值
     * @param jsonStr JSON字符串
     * @return 非空则返回值，null/空串则返回CONST_A
     */
    private String getNonEmptyValue(String jsonStr) {
        // Any empty result collapses to CONST_A, so callers never receive null.
        String value = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
        return (oConvertUtils.isEmpty(value) || CONST_A.equals(value)) ? CONST_A : value;
    }

    /**
     * 从Redis获取缓存的JSON字符串
     * @param configName 配置名称
     * @return 缓存的JSON字符串，无缓存则返回null
     */
    private String getCachedConfig(String configName) {
        try {
            // Missing, empty or CONST_A-equal values and Redis errors all return null, which
            // callers treat as not cached.
            Object cached = redisTemplate.opsForValue().get(CONST_A + configName);
            if (cached == null) {
                return null;
            }
            String result = String.valueOf(cached);
            return (result.isEmpty() || CONST_A.equals(result)) ? null : result;
        } catch (Exception e) {
            LOGGER.warn(SymbolConstant.core_m_m(""), configName, e.getMessage());
            return null;
        }
    }

    /**
     * 解析缓存的JSON字符串，转换为有效配置列表
     * @param cachedKey 缓存Key的组成部分
     * @param tenantId  租户ID
     * @return 有效配置列表（解析失败返回null）
     */
    private List<Map<String, Object>> parseCachedConfigs(String cachedKey, String tenantId) {
        // The tenant id is part of the key, so each tenant has its own cached rows for a name.
        String cacheKey = CONST_A + cachedKey + SEPARATOR + tenantId;
        try {
            // 1. 从Redis获取原始缓存值，判断类型
            Object cachedValue = redisTemplate.opsForValue().get(cacheKey);
            // Non-String values are treated as absent rather than converted.
            if (cachedValue == null || !(cachedValue instanceof String)) {
                return null;
            }

            // 2. 解析JSON，获取子对象集合
            JSONObject cachedObj = JSONObject.parseObject((String)cachedValue);
            // Rows sit inside one nested object; its entry keys are ignored and the result follows
            // that object's iteration order.
            JSONObject rowsObj = cachedObj.getJSONObject(SymbolConstant.core_m_m(""));
            if (rowsObj == null || rowsObj.isEmpty()) {
                return null;
            }

            // 3. 遍历子对象
            List<Map<String, Object>> resultList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : rowsObj.entrySet()) {
                // 4. 跳过非JSON对象的子项
                if (!(entry.getValue() instanceof JSONObject)) {
                    continue;
                }

                // 5. 获取子对象的元数据
                JSONObject singleObj = (JSONObject) entry.getValue();

                //元数据 model
                JSONObject modelObj = singleObj.getJSONObject(SymbolConstant.core_m_m(""));
                // Entries without the model object are skipped.
                if (modelObj == null) {
                    continue;
                }

                String typeVal = modelObj.getString(SymbolConstant.core_m_m(""));
                String dataJsonVal = modelObj.getString(SymbolConstant.core_m_m(""));
                String isKeyVal = modelObj.getString(SymbolConstant.core_m_m(""));
                String tableNameVal = modelObj.getString(SymbolConstant.core_m_m(""));
                // Type and data JSON are required; the key and table name may be null and are
                // stored as null.
                if (typeVal == null || dataJsonVal == null) {
                    continue;
                }

                // 6. 组装配置数据
                Map<String, Object> configMap = new HashMap<>();
                // The four computed entries are copied into configMap one by one, alongside the
                // raw model values.
                Map<String, Object> processedMap = processSingleFieldConfig(typeVal, dataJsonVal, isKeyVal);
                configMap.put(SymbolConstant.core_m_m(""), isKeyVal);
                configMap.put(SymbolConstant.core_m_m(""), typeVal);
                configMap.put(SymbolConstant.core_m_m(""), dataJsonVal);
                configMap.put(SymbolConstant.core_m_m(""), tableNameVal);
                configMap.put(SymbolConstant.core_m_m(""), processedMap.get(SymbolConstant.core_m_m("")));
                configMap.put(SymbolConstant.core_m_m(""), processedMap.get(SymbolConstant.core_m_m("")));
                configMap.put(SymbolConstant.core_m_m(""), processedMap.get(SymbolConstant.core_m_m("")));
                configMap.put(SymbolConstant.core_m_m(""), processedMap.get(SymbolConstant.core_m_m("")));

                // 7. 最终校验有效性，有效则添加到结果集
                if (isValidFieldConfig(configMap)) {
                    resultList.add(configMap);
                }
            }

            // 8. 返回有效列表
            return resultList;
        } catch (Exception e) {
            // Any parse or cast error gives null, so getFieldDictConfig falls back to the database
            // while getFieldDictConfigByConfigNames skips the name.
            LOGGER.warn(SymbolConstant.core_m_m(""),
                    cachedKey, tenantId, e.getMessage());
            return null;
        }
    }

    private String resolveRawValue(String dataJson) {
        String how = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        // The CONST_A check comes before the table-name lookup, so an absent flag returns CONST_A
        // without ever reading the table name.
        if (SymbolConstant.core_m_m("").equals(how)) {
            return SymbolConstant.core_m_m("");
        }
        if (CONST_A.equals(how)) {
            return CONST_A;
        }
        String tableName = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        return (!oConvertUtils.isEmpty(tableName) && !CONST_A.equals(tableName)) ? tableName : CONST_A;
    }

    /**
     * 标记为指定值或空串时返回固定值，否则返回对应的非空配置值
     */
    private String resolveFlagValue(String dataJson) {
        String how = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        // Mirrors the flag test in resolveRawValue with the branches reversed: only a flag that is
        // neither the specific value nor CONST_A reads the configured value.
        if (!SymbolConstant.core_m_m("").equals(how) && !CONST_A.equals(how)) {
            String value = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
            return (!oConvertUtils.isEmpty(value) && !CONST_A.equals(value)) ? value : CONST_A;
        }
        return SymbolConstant.core_m_m("");
    }

    /**
     * The first matching type wins; the single-type branches are tried before the three-part types
     * and the default key.
     */
    private String resolveFieldValue(String type, String dataJson, String filedName) {
        if (SymbolConstant.core_m_m("").equals(type)) {
            return getCodeSegment(dataJson, filedName);
        }
        if (SymbolConstant.core_m_m("").equals(type)) {
            return getTextSegment(dataJson);
        }
        if (SymbolConstant.core_m_m("").equals(type)) {
            return resolveFlagValue(dataJson);
        }
        if (SymbolConstant.core_m_m("").equals(type)) {
            return SymbolConstant.core_m_m("");
        }
        // 三段式配置：取分割后的第二段，格式不符时走默认逻辑
        if (Arrays.asList(SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""), SymbolConstant.core_m_m("")).contains(type)) {
            // A value that splits into exactly three parts p0, p1, p2 yields p1 trimmed; two or
            // four parts, or no separator, fall through to the default key below.
            String isKeyValue = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
            if (!oConvertUtils.isEmpty(isKeyValue) && isKeyValue.contains(SEPARATOR)) {
                String[] isKeyArray = isKeyValue.split(SEPARATOR);
                if (isKeyArray.length == 3) {
                    return isKeyArray[1].trim();
                }
            }
        }
        // 其余情况：返回对应的非空配置值
        String jsonName = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        return (oConvertUtils.isEmpty(jsonName) || CONST_A.equals(jsonName)) ?
                CONST_A : jsonName;
    }

    private String resolveDictValue(String type, String jsonStr, String filedName) {
        if (SymbolConstant.core_m_m("").equals(type)) {
            // Only this type uses the field name, to pick one value out of parallel lists.
            return resolveIndexedValue(jsonStr, filedName);
        }
        if (SymbolConstant.core_m_m("").equals(type)) {
            return getTypeSegment(jsonStr);
        }
        if (SymbolConstant.core_m_m("").equals(type)) {
            return resolveRawValue(jsonStr);
        }
        // 驼峰转下划线
        if (SymbolConstant.core_m_m("").equals(type)) {
            // hutool turns camelCase into underscores, for example userName into user_name.
            String jsonName = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
            return StrUtil.toUnderlineCase(jsonName);
        }
        // 三段式配置：取分割后的第三段，格式不符时走默认逻辑
        if (Arrays.asList(SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""), SymbolConstant.core_m_m("")).contains(type)) {
            // Same three-part rule as in resolveFieldValue, but returns the third part p2.
            String isValueRaw = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
            if (!oConvertUtils.isEmpty(isValueRaw) && isValueRaw.contains(SEPARATOR)) {
                String[] isValueArray = isValueRaw.split(SEPARATOR);
                if (isValueArray.length == 3) {
                    return isValueArray[2].trim();
                }
            }
        }
        // 其余情况：返回对应的非空配置值
        String originalValue = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
        return (oConvertUtils.isEmpty(originalValue) || CONST_A.equals(originalValue)) ?
                CONST_A : originalValue;

    }

    /**
     * 从分隔的paramName中，按is_key找对应位置的paramValue
     * @param dataJson JSON片段
     * @param isKey 要找对应的is_key值
     * @return 指定位置的paramValue，找不到返回CONST_A
     */
    private String resolveIndexedValue(String dataJson, String isKey) {
        // Both lists must be present; if either is empty, CONST_A is returned.
        String paramNameVal = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        String paramValue = getJsonValue(dataJson, SymbolConstant.core_m_m(""));
        if (oConvertUtils.isEmpty(paramNameVal) || oConvertUtils.isEmpty(paramValue)) {
            return CONST_A;
        }
        if (!paramValue.contains(SEPARATOR)) {
            // With a single value, the key is not checked at all.
            return paramValue.trim(); // 单值时直接返回
        }
        // 在paramNameVal中找到和入参is_key一致的索引
        String[] keyArray = paramNameVal.split(SEPARATOR);
        String[] valueArray = paramValue.split(SEPARATOR);
        int targetIdx = -1;
        // The first position whose trimmed name equals the key is used. Example: names n0, n1, n2
        // with values v0, v1, v2 and key n1 give index 1, so v1 is returned.
        for (int idx = 0; idx < keyArray.length; idx++) {
            if (keyArray[idx].trim().equals(isKey)) {
                targetIdx = idx;
                break;
            }
        }
        // 校验索引合法性，返回对应paramValue
        if (targetIdx >= 0 && targetIdx < valueArray.length) {
            return valueArray[targetIdx].trim();
        }
        // 找不到对应索引时，返回第一个paramValue兜底
        return valueArray.length > 0 ? valueArray[0].trim() : CONST_A;
    }

    /**
     * 提取配置值分割后的第一个元素
     * @param jsonStr 源字符串
     * @return 分割后的第一个元素，缺失时返回CONST_A
     */
    private String getTypeSegment(String jsonStr) {
        // Returns the trimmed first segment of another JSON key, or CONST_A when it is empty.
        String typeRaw = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
        if (oConvertUtils.isEmpty(typeRaw)) {
            return CONST_A;
        }
        String[] typeArray = typeRaw.split(SEPARATOR);
        return typeArray[0].trim();
    }

    private String resolveDictCode(String type, String jsonStr) {
        // 该类型在标记为指定值或空串时直接返回固定值
        if (SymbolConstant.core_m_m("").equals(type)) {
            String how = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
            if (SymbolConstant.core_m_m("").equals(how) || CONST_A.equals(how)) {
                return SymbolConstant.core_m_m("");
            }
        } else if (SymbolConstant.core_m_m("").equals(type)) {
            // This type always returns a fixed code, whatever the JSON holds.
            return SymbolConstant.core_m_m("");
        }

        // 三段式配置：取分割后的第一段，格式不符时走默认逻辑
        if (Arrays.asList(SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""), SymbolConstant.core_m_m(""))
                .contains(type)) {
            // Three-part values return p0 trimmed; any other shape falls through to the table-name
            // key.
            String isKeyRaw = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
            if (!oConvertUtils.isEmpty(isKeyRaw) && isKeyRaw.contains(SEPARATOR)) {
                String[] isKeyArray = isKeyRaw.split(SEPARATOR);
                if (isKeyArray.length == 3) {
                    return isKeyArray[0].trim();
                }
            }
        }

        // 其余情况：返回对应的非空配置值
        String tableNameVal = getJsonValue(jsonStr, SymbolConstant.core_m_m(""));
        // The table name is used only when non-empty; otherwise CONST_A.
        if (!oConvertUtils.isEmpty(tableNameVal) && !CONST_A.equals(tableNameVal)) {
            return tableNameVal;
        }
        return CONST_A;
    }
}
