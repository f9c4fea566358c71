/*
 * Static-only helper that passes its bytes unchanged to another class's md5 method.
 */
package org.mg.license.client;

/**
 * 摘要工具（交给 org.jeecg.config.shiro.s.LlII）
 */
public final class LlII {

    private LlII() {
    }

    public static String md5(byte[] bytes) { return org.jeecg.config.shiro.s.LlII.md5(bytes); }
}
