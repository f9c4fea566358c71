/*
 * Keeps a per-account "must change password" flag in Redis through RedisUtil. The setters write
 * Boolean true under a key built from the account, optionally with a lifetime in seconds; clearing
 * deletes that key, and the check reads it back. The batch methods loop over the single-account
 * methods, so each account is checked and logged on its own. Every public instance method logs a
 * warning and returns early on an empty account or an empty array.
 */
package org.jeecg.common.util;

import lombok.extern.slf4j.Slf4j;
import org.jeecg.common.util.security.SecurityTools;
import org.jeecg.config.oss.OssConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 密码强制修改标志工具类
 * 用于在Redis中存储和管理用户密码强制修改标志
 */
@Slf4j
@Component
public class ForcePasswordChangeUtil {

    /**
     * Spring injects this field, so the methods work only on the container-managed bean; a plain
     * new instance leaves it null.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * 设置用户的密码强制修改标志
     *
     * @param account 用户账号
     */
    public void setForcePasswordChange(String account) {
        if (oConvertUtils.isEmpty(account)) {
            log.warn(OssConfiguration.core_m_F(""));
            return;
        }
        
        String key = getForcePasswordChangeKey(account);
        redisUtil.set(key, true);
        log.info(SecurityTools.core_m_F(""), account);
    }

    /**
     * 检查用户是否需要强制修改密码
     *
     * @param account 用户账号
     * @return true-需要强制修改密码，false-不需要
     */
    public boolean isForcePasswordChange(String account) {
        if (oConvertUtils.isEmpty(account)) {
            log.warn(OssConfiguration.core_m_F(""));
            return false;
        }
        
        String key = getForcePasswordChangeKey(account);
        
        // 检查 key 是否存在
        if (!redisUtil.hasKey(key)) {
            log.debug(SecurityTools.core_m_F(""), account);
            return false;
        }
        
        // 获取值并验证
        Object value = redisUtil.get(key);
        // The check accepts either a stored Boolean true or a value whose string form equals the
        // comparison text, so a flag stored as a string also counts; a null value yields false.
        boolean result = value != null && (Boolean.TRUE.equals(value) || 
                                          SecurityTools.core_m_F("").equals(value.toString()));
        
        log.debug(OssConfiguration.core_m_F(""), account, result);
        return result;
    }

    /**
     * 获取Redis中存储强制修改密码标志的键
     *
     * @param account 用户账号
     * @return Redis键名
     */
    public static String getForcePasswordChangeKey(String account) {
        // Every method here builds its key through this static method, and other code can build
        // the same key without the bean; changing it moves every stored flag.
        return "" + account;
    }

    /**
     * 批量设置多个用户的密码强制修改标志
     *
     * @param accounts 用户账号列表
     */
    public void batchSetForcePasswordChange(String... accounts) {
        if (accounts == null || accounts.length == 0) {
            log.warn(OssConfiguration.core_m_F(""));
            return;
        }
        
        // Each element gets its own empty check, so an empty element is skipped while the rest are
        // still set; the final log reports the array length, not the number actually set.
        for (String account : accounts) {
            setForcePasswordChange(account);
        }
        
        log.info(SecurityTools.core_m_F(""), accounts.length);
    }

    /**
     * 清除用户的密码强制修改标志
     *
     * @param account 用户账号
     */
    public void clearForcePasswordChange(String account) {
        if (oConvertUtils.isEmpty(account)) {
            log.warn(OssConfiguration.core_m_F(""));
            return;
        }
        
        String key = getForcePasswordChangeKey(account);
        redisUtil.del(key);
        log.info(SecurityTools.core_m_F(""), account);
    }

    /**
     * 批量清除多个用户的密码强制修改标志
     *
     * @param accounts 用户账号列表
     */
    public void batchClearForcePasswordChange(String... accounts) {
        if (accounts == null || accounts.length == 0) {
            log.warn(OssConfiguration.core_m_F(""));
            return;
        }
        
        for (String account : accounts) {
            clearForcePasswordChange(account);
        }
        
        log.info(SecurityTools.core_m_F(""), accounts.length);
    }

    /**
     * 为指定账号设置强制修改密码标志，并设置过期时间
     *
     * @param account 用户账号
     * @param seconds 过期时间
     */
    public void setForcePasswordChange(String account, long seconds) {
        if (oConvertUtils.isEmpty(account)) {
            log.warn(OssConfiguration.core_m_F(""));
            return;
        }
        
        String key = getForcePasswordChangeKey(account);
        // The flag expires after the given seconds, and from then on isForcePasswordChange returns
        // false.
        redisUtil.set(key, true, seconds);
        log.info(SecurityTools.core_m_F(""), account, seconds);
    }
}
