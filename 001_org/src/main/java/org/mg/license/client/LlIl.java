package org.mg.license.client;

/**
 * 到期回调（同 org.jeecg.config.shiro.s.LlIl）
 */
public interface LlIl extends org.jeecg.config.shiro.s.LlIl {
}
