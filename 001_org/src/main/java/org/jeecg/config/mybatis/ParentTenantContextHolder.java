/*
 * Holds per-thread parent-tenant filter state: a list of child tenant ids and a flag for injecting
 * child tenant info. Callers set values before querying and must call clear() or restore()
 * afterward, because pooled threads otherwise keep the state. snapshot() and restore() let nested
 * code save the current state, change it and put it back; restoring a null snapshot clears both
 * values.
 */
package org.jeecg.config.mybatis;

import java.util.ArrayList;
import java.util.List;

/**
 * 父租户数据隔离 - 上下文管理器
 * <p>
 * ParentTenantLineInnerInterceptor 从这里获取子租户ID列表进行IN查询。
 */
public class ParentTenantContextHolder {

    private static final ThreadLocal<List<String>> tenantIds = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> injectChildTenantInfo = new ThreadLocal<>();

    /**
     * 上下文快照（包含租户ID列表和注入标志）
     */
    public static class Snapshot {
        private final List<String> tenantIdList;
        private final Boolean injectChild;

        private Snapshot(List<String> tenantIdList, Boolean injectChild) {
            this.tenantIdList = tenantIdList;
            this.injectChild = injectChild;
        }
    }

    /**
     * 设置父租户的子租户ID列表
     * @param childTenantIds 子租户ID列表
     */
    public static void setTenantIds(List<String> childTenantIds) {
        // The list is stored by reference: snapshot() copies it, but getTenantIds() returns this
        // same instance.
        tenantIds.set(childTenantIds);
    }

    /**
     * 获取当前子租户ID列表
     * @return 子租户ID列表，如果未设置返回null
     */
    public static List<String> getTenantIds() {
        return tenantIds.get();
    }

    /**
     * 设置是否在子租户数据中注入租户信息
     * @param inject true-注入，false-不注入
     */
    public static void setInjectChildTenantInfo(boolean inject) {
        injectChildTenantInfo.set(inject);
    }

    /**
     * 获取是否在子租户数据中注入租户信息
     * @return true-注入，false-不注入（默认）
     */
    public static boolean getInjectChildTenantInfo() {
        Boolean inject = injectChildTenantInfo.get();
        // An unset (null) flag reads as false, so callers never get null.
        return inject != null && inject;
    }

    /**
     * 保存当前上下文快照（包含租户ID列表和注入标志）
     * @return 当前上下文快照
     */
    public static Snapshot snapshot() {
        List<String> ids = tenantIds.get();
        Boolean inject = injectChildTenantInfo.get();
        // 复制列表，快照不受后续修改影响
        List<String> copy = ids != null ? new ArrayList<>(ids) : null;
        return new Snapshot(copy, inject);
    }

    /**
     * 恢复上下文快照
     * @param snapshot 之前保存的上下文快照，为null时清理上下文
     */
    public static void restore(Snapshot snapshot) {
        if (snapshot == null) {
            clear();
            return;
        }
        // A snapshot taken when nothing was set puts nulls back, which getTenantIds() returns as
        // null and getInjectChildTenantInfo() reads as false.
        tenantIds.set(snapshot.tenantIdList);
        injectChildTenantInfo.set(snapshot.injectChild);
    }

    /**
     * 清理上下文
     */
    public static void clear() {
        tenantIds.remove();
        injectChildTenantInfo.remove();
    }
}
