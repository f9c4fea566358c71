/*
 * Keeps a per-thread suppression depth, where each suppress() should be paired with a restore();
 * isSuppressed() reports whether any unmatched suppress() remains on this thread.
 */
package org.jeecg.config.mybatis;

/**
 * 自动审计抑制开关。
 *
 * <p>使用深度计数：每次 suppress 加 1，restore 减 1，只有归零时才真正放开拦截。
 * 嵌套安全：无论内部调用几次，外层 restore 结束后状态才归零。
 */
public class AutoAuditContext {

    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    private AutoAuditContext() {}

    public static void suppress() {
        DEPTH.set(DEPTH.get() + 1);
    }

    public static void restore() {
        int d = DEPTH.get();
        if (d <= 1) {
            // Removing the value instead of storing zero frees the slot on pooled threads, and an
            // unmatched restore() also ends here, so the depth never goes negative.
            DEPTH.remove();
        } else {
            DEPTH.set(d - 1);
        }
    }

    public static boolean isSuppressed() {
        return DEPTH.get() > 0;
    }
}
