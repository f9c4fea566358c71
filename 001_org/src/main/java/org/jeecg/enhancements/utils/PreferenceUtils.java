/*
 * Reads and writes typed preference values per tenant, with a Redis hash as a cache in front of
 * the SysPreference table. Every getter goes through getRawValue, which checks the cache first. On
 * a miss it loads the tenant's own row or else the row of a fixed fallback tenant id, then caches
 * the result under the requesting tenant's key. Every setter goes through doSetValue, which
 * updates an existing row, refreshes the cache and publishes a change message through the Redis
 * client. Listeners are handed to an optional dispatcher bean.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jeecg.common.base.BaseMap;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.JeecgCloudException;
import org.jeecg.common.flow.context.ErrorMsgContext;
import org.jeecg.common.modules.redis.client.JeecgRedisClient;
import org.jeecg.common.modules.redis.receiver.RedisReceiver;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.config.mybatis.TenantIgnoreContext;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.jeecg.enhancements.modules.sys_preference.entity.SysPreference;
import org.jeecg.enhancements.modules.sys_preference.service.ISysPreferenceService;
import org.jeecg.enhancements.utils.filter.StrAttackFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 偏好设置工具类
 */
@Component
public class PreferenceUtils {

    /**
     * Database access for SysPreference rows; getRawValue uses it for the cache-miss lookup and
     * doSetValue for the row update.
     */
    @Autowired
    private ISysPreferenceService sysPreferenceService;
    public static final String PREFERENCE_CHANGE_TOPIC_KEY = "";
    /**
     * Publishes the change message at the end of doSetValue.
     */
    @Autowired
    private JeecgRedisClient redisClient;
    /**
     * Optional bean; when it is absent, only listener registration fails, while gets and sets keep
     * working.
     */
    @Autowired(
            required = false
    )
    private PreferenceChangeDispatcher preferenceChangeDispatcher;
    /**
     * Hash reads and writes for the cache, plus prefix-based removal when the fallback tenant's
     * value changes.
     */
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Prefix for every cache key; doSetValue also joins it with a code to remove all tenants'
     * entries for that code.
     */
    public static final String CACHE_KEY = "SYS_PREFERENCE:";

    // =========================== 通用方法 ===========================

    /**
     * 生成偏好设置缓存key
     * @param preferenceCode 偏好设置编码
     * @param tenantId 租户ID
     * @return 缓存key
     */
    public static String generatePreferenceCacheKey(String preferenceCode, String tenantId) {
        // The key joins the prefix, the code, a fixed separator literal and the tenant id, in that
        // order. For example, code "theme" and tenant "7" give "SYS_PREFERENCE:theme", then the
        // separator, then "7", so each tenant has its own key per code.
        return CACHE_KEY + preferenceCode + "" + tenantId;
    }

    /**
     * 获取租户偏好设置，租户未配置会读取默认配置
     *
     * @param preferenceCode 偏好设置编码
     * @param tenantId 租户ID
     * @return 偏好设置 {type, value}
     */
    public Map<String, Object> getRawValue(String preferenceCode, String tenantId) {
        // A null tenant is rejected before any cache or database access, so the one-argument
        // overloads fail when TenantContext holds no tenant.
        if (tenantId == null) {
            throw new IllegalArgumentException(StrAttackFilter.core_m_m(""));
        }
        // The flag is set for the whole lookup and cleared in the finally block on every path,
        // including cache hits and exceptions.
        TenantIgnoreContext.set(true);
        try {
            // 先读缓存
            if (this.redisUtil.hasKey(generatePreferenceCacheKey(preferenceCode, tenantId))) {
                Map<Object, Object> cache = this.redisUtil.hmget(generatePreferenceCacheKey(preferenceCode, tenantId));
                return new HashMap<String, Object>() {
                    {
                        this.put("", cache.get(""));
                        this.put(ErrorMsgContext.core_m_m(""), cache.get(PreferenceChangeDispatcher.core_m_m("")));
                    }
                };
            }

            // One query loads both the requesting tenant's row and the fallback tenant's row for
            // this code.
            QueryWrapper<SysPreference> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(SysPreference::getCode, preferenceCode).in(SysPreference::getTenantId, tenantId, "");
            List<SysPreference> sysPreferenceList = this.sysPreferenceService.list(queryWrapper);
            // No rows means null, and nothing is cached, so every later call for this code queries
            // the database again.
            if (sysPreferenceList.isEmpty()) {
                return null;
            } else {
                // The tenant's own row wins, and the fallback row is used only when none exists.
                // For example, with rows for tenant "7" and the fallback, a request for "7" gets
                // its own row; with only the fallback row, it gets that one.
                SysPreference preference = sysPreferenceList.stream().filter((sp) -> {
                    return StrUtil.equals(sp.getTenantId(), tenantId);
                }).findFirst().orElseGet(() -> {
                    return sysPreferenceList.stream().filter((sp) -> {
                        return StrUtil.equals(sp.getTenantId(), "");
                    }).findFirst().orElse(null);
                });
                if (preference == null) {
                    return null;
                } else {
                    HashMap<String, Object> result = new HashMap<String, Object>() {
                        {
                            this.put("", preference.getType());
                            this.put(JeecgCloudException.core_m_m(""), preference.getValue());
                        }
                    };
                    // 设置缓存
                    this.redisUtil.hmset(generatePreferenceCacheKey(preferenceCode, tenantId), result);
                    return result;
                }
            }
        } catch (Exception e) {
            // Any failure from Redis or the database reaches the caller wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        } finally {
            TenantIgnoreContext.clear();
        }
    }

    // =========================== get ===========================

    /**
     * 获取值，不存在返回null
     *
     * @param preferenceCode 偏好设置编码
     * @return int
     */
    public Integer getValueInt(String preferenceCode) {
        // Uses the current tenant from TenantContext.
        return getValueInt(preferenceCode, TenantContext.getTenant());
    }

    /**
     * 获取值，不存在返回null
     *
     * @param preferenceCode 偏好设置编码
     * @param tenantId 租户ID
     * @return int
     */
    public Integer getValueInt(String preferenceCode, String tenantId) {
        Map<String, Object> preference = getRawValue(preferenceCode, tenantId);
        if (preference == null) {
            return null;
        }
        // 校验类型是否正确
        if (!StrUtil.equals((String) preference.get(""), StrAttackFilter.core_m_m(""))) {
            throw new JeecgBootException("" + preferenceCode + "");
        }
        String value = (String) preference.get(RedisReceiver.core_m_m(""));
        // A blank stored value is reported as null, the same as a missing record.
        if (StrUtil.isBlank(value)) {
            return null;
        }
        try {
            // For example, "42" gives 42, while "4.2" or "abc" raise NumberFormatException, which
            // is rethrown as JeecgBootException.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new JeecgBootException("" + preferenceCode + "");
        }
    }

    /**
     * 获取值，不存在返回null
     *
     * @param preferenceCode 偏好设置编码
     * @return double
     */
    public Double getValueDouble(String preferenceCode) {
        return getValueDouble(preferenceCode, TenantContext.getTenant());
    }

    /**
     * 获取值，不存在返回null
     *
     * @param preferenceCode 偏好设置编码
     * @param tenantId 租户ID
     * @return double
     */
    public Double getValueDouble(String preferenceCode, String tenantId) {
        Map<String, Object> preference = getRawValue(preferenceCode, tenantId);
        if (preference == null) {
            return null;
        }
        // 校验类型是否正确
        if (!StrUtil.equals((String) preference.get(""), StrAttackFilter.core_m_m(""))) {
            throw new JeecgBootException("" + preferenceCode + "");
        }
        String value = (String) preference.get(RedisReceiver.core_m_m(""));
        if (StrUtil.isBlank(value)) {
            return null;
        }
        try {
            // Double.valueOf also accepts forms such as "3.5" or "1e3", which gives 1000.0.
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new JeecgBootException("" + preferenceCode + "");
        }
    }

    /**
     * 获取值，不存在返回null
     * @param preferenceCode 偏好设置编码
     * @return str
     */
    public String getValueStr(String preferenceCode) {
        return getValueStr(preferenceCode, TenantContext.getTenant());
    }

    /**
     * 获取值，不存在返回null
     * @param preferenceCode 偏好设置编码
     * @param tenantId 租户ID
     * @return str
     */
    public String getValueStr(String preferenceCode, String tenantId) {
        Map<String, Object> preference = getRawValue(preferenceCode, tenantId);
        if (preference == null) {
            return null;
        }
        // 校验类型是否正确
        if (!StrUtil.equals((String) preference.get(""), StrAttackFilter.core_m_m(""))) {
            throw new JeecgBootException("" + preferenceCode + "");
        }
        // The stored text is returned as it is, so a blank value comes back blank instead of null,
        // unlike in the numeric getters.
        return (String) preference.get(RedisReceiver.core_m_m(""));
    }

    /**
     * 获取值，不存在返回null
     * @param preferenceCode 偏好设置编码
     * @return Map<String, Object>
     */
    public Map<String, Object> getValueObject(String preferenceCode) {
        return getValueObject(preferenceCode, TenantContext.getTenant());
    }

    /**
     * 获取值，不存在返回null
     * @param preferenceCode 偏好设置编码
     * @param tenantId 租户ID
     * @return Map<String, Object>
     */
    public Map<String, Object> getValueObject(String preferenceCode, String tenantId) {
        Map<String, Object> preference = getRawValue(preferenceCode, tenantId);
        if (preference == null) {
            return null;
        }
        // 类型不符时不报错，仍按JSON解析
        if (!StrUtil.equals((String) preference.get(""), StrAttackFilter.core_m_m(""))) {
        }
        String value = (String) preference.get(RedisReceiver.core_m_m(""));

        if (StrUtil.isBlank(value)) {
            return null;
        }
        // Hutool's JSONObject implements Map, so it is returned directly; text that is not a JSON
        // object makes parseObj throw.
        return JSONUtil.parseObj(value);
    }

    /**
     * Uses the current tenant from TenantContext.
     */
    public <T> T getValueObject(String preferenceCode, Class<T> clazz) {
        return getValueObject(preferenceCode, clazz, TenantContext.getTenant());
    }

    /**
     * Unlike the Map variant, this one enforces the stored type before parsing.
     */
    public <T> T getValueObject(String preferenceCode, Class<T> clazz, String tenantId) {
        Map<String, Object> preference = getRawValue(preferenceCode, tenantId);
        if (preference == null) {
            return null;
        }
        // 校验类型是否正确
        if (!StrUtil.equals((String) preference.get(""), StrAttackFilter.core_m_m(""))) {
            throw new JeecgBootException("" + preferenceCode + "");
        }
        String value = (String) preference.get(RedisReceiver.core_m_m(""));

        if (StrUtil.isBlank(value)) {
            return null;
        }
        // Hutool maps the JSON fields onto a new instance of clazz.
        return JSONUtil.toBean(value, clazz);
    }

    // =========================== set ===========================

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     */
    public void setValueInt(String preferenceCode, Integer value) {
        // Each setter passes a type constant, and doSetValue rejects the write unless the stored
        // row has exactly that type.
        doSetValue(preferenceCode, value, StrAttackFilter.core_m_m(""), TenantContext.getTenant());
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     * @param tenantId 租户ID
     */
    public void setValueInt(String preferenceCode, Integer value, String tenantId) {
        doSetValue(preferenceCode, value, RedisReceiver.core_m_m(""), tenantId);
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     */
    public void setValueDouble(String preferenceCode, Double value) {
        doSetValue(preferenceCode, value, StrAttackFilter.core_m_m(""), TenantContext.getTenant());
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     * @param tenantId 租户ID
     */
    public void setValueDouble(String preferenceCode, Double value, String tenantId) {
        doSetValue(preferenceCode, value, RedisReceiver.core_m_m(""), tenantId);
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     */
    public void setValueStr(String preferenceCode, String value) {
        doSetValue(preferenceCode, value, StrAttackFilter.core_m_m(""), TenantContext.getTenant());
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     * @param tenantId 租户ID
     */
    public void setValueStr(String preferenceCode, String value, String tenantId) {
        doSetValue(preferenceCode, value, RedisReceiver.core_m_m(""), tenantId);
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     */
    public void setValueObject(String preferenceCode, Map<String, Object> value) {
        doSetValue(preferenceCode, value, StrAttackFilter.core_m_m(""), TenantContext.getTenant());
    }

    /**
     * 设置值
     *
     * @param preferenceCode 偏好设置编码
     * @param value          值
     * @param tenantId 租户ID
     */
    public void setValueObject(String preferenceCode, Map<String, Object> value, String tenantId) {
        doSetValue(preferenceCode, value, RedisReceiver.core_m_m(""), tenantId);
    }

    /**
     * Only updates a row that already exists for this exact code and tenant; the fallback row is
     * not used here, so a tenant without its own row cannot be set.
     */
    private void doSetValue(String preferenceCode, Object value, String type, String tenantId) {
        if (tenantId == null) {
            throw new IllegalArgumentException(StrAttackFilter.core_m_m(""));
        }
        QueryWrapper<SysPreference> queryWrapper = new QueryWrapper<SysPreference>();
        queryWrapper.lambda().eq(SysPreference::getCode, preferenceCode).eq(SysPreference::getTenantId, tenantId);
        SysPreference preference = this.sysPreferenceService.getOne(queryWrapper);
        // A missing row is an error: setters never create records.
        if (ObjectUtil.isNull(preference)) {
            throw new JeecgBootException(RedisReceiver.core_m_m(""));
        } else if (!StrUtil.equals(preference.getType(), type)) {
            throw new JeecgBootException("" + preferenceCode + "" + type + "");
        } else {
            // The type decides how the value is stored, either as JSON text or as its toString
            // form.
            if (type.equals(RedisReceiver.core_m_m(""))) {
                preference.setValue(JSONUtil.toJsonStr(value));
            } else if (type.equals(StrAttackFilter.core_m_m(""))) {
                preference.setValue(value.toString());
            } else if (type.equals(RedisReceiver.core_m_m("")) || type.equals(StrAttackFilter.core_m_m(""))) {
                preference.setValue(String.valueOf(value));
            }
            // The database is updated before the cache, so the cache is rewritten only with a
            // value that has been persisted.
            this.sysPreferenceService.updateById(preference);

            // 更新缓存
            HashMap<String, Object> cache = new HashMap<>();
            cache.put("", type);
            cache.put(StrAttackFilter.core_m_m(""), preference.getValue());

            // 默认配置变更时清除所有租户的缓存
            if (tenantId.equals("")) {
                String cacheKeyPrefix = CACHE_KEY + preferenceCode;
                this.redisUtil.removeAll(cacheKeyPrefix);
            }

            // Written after the prefix removal so the fresh entry for this tenant is not deleted.
            String cacheKey = generatePreferenceCacheKey(preferenceCode, tenantId);
            this.redisUtil.hmset(cacheKey, cache);

            // 发送消息通知
            BaseMap preferenceChangeMessage = new BaseMap();
            // The message carries the topic for this code and tenant, together with the new cache
            // map.
            preferenceChangeMessage.put(RedisReceiver.core_m_m(""), generateChangeChannelTopic(preferenceCode, tenantId));
            preferenceChangeMessage.put(StrAttackFilter.core_m_m(""), cache);
            this.redisClient.sendMessage(RedisReceiver.core_m_m(""), preferenceChangeMessage);
        }
    }

    public static String generateChangeChannelTopic(String preferenceCode, String tenantId) {
        // The topic is the cache key followed by a fixed suffix literal, so each code and tenant
        // pair has its own topic.
        return generatePreferenceCacheKey(preferenceCode, tenantId) + "";
    }

    public void addPreferenceChangeListener(String preferenceCode, Consumer<Map<String, Object>> listener) {
        // Registers for the fixed fallback tenant id, not for the current tenant from
        // TenantContext.
        addPreferenceChangeListener(preferenceCode, "", listener);
    }

    public void addPreferenceChangeListener(String preferenceCode, String tenantId, Consumer<Map<String, Object>> listener) {
        // A missing dispatcher raises IllegalStateException, and a null code or listener raises
        // IllegalArgumentException; tenantId is passed on without a check.
        if (ObjectUtil.isNull(this.preferenceChangeDispatcher)) {
            throw new IllegalStateException(RedisReceiver.core_m_m(""));
        } else if (preferenceCode != null && listener != null) {
            this.preferenceChangeDispatcher.registerListener(preferenceCode, tenantId, listener);
        } else {
            throw new IllegalArgumentException(StrAttackFilter.core_m_m(""));
        }
    }
}
