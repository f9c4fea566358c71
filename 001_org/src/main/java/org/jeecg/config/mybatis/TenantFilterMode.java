package org.jeecg.config.mybatis;

/**
 * 父租户数据隔离的过滤模式
 */
public enum TenantFilterMode {
    /**
     * 黑名单：名单内的租户不做穿透查询
     */
    BLACKLIST,
    /**
     * 白名单：只有名单内的租户做穿透查询
     */
    WHITELIST
}
