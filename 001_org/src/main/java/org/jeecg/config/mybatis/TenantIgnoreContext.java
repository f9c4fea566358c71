/*
 * Stores a per-thread three-state ignore flag (true, false or unset as null); callers must clear()
 * it when done so that pooled threads don't keep it.
 */
package org.jeecg.config.mybatis;

public class TenantIgnoreContext {

    // 使用 ThreadLocal 来存储当前线程是否忽略租户隔离
    private static final ThreadLocal<Boolean> tenantIgnore = new ThreadLocal<>();

    // 设置当前线程是否忽略租户隔离
    public static void set(boolean ignore) {
        tenantIgnore.set(ignore);
    }

    // 清理当前线程的忽略标志
    public static void clear() {
        tenantIgnore.remove();
    }

    // 获取当前线程的忽略标志，未设置时返回 null
    public static Boolean get() {
        return tenantIgnore.get();
    }
}
