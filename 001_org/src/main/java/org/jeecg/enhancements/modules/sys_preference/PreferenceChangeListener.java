/*
 * Receives Redis messages, takes the changed key and its payload map out of each one, and hands
 * them to PreferenceChangeDispatcher, which decides whether any registered callback applies. Every
 * message is logged at info level before dispatch.
 */
package org.jeecg.enhancements.modules.sys_preference;

import java.util.Map;

import org.jeecg.common.base.BaseMap;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.common.modules.redis.listener.JeecgRedisListener;
import org.jeecg.enhancements.modules.general.mapper.provider.SysGeneralSqlProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import lombok.RequiredArgsConstructor;

/**
 * Redis 订阅适配器：将 Redis 消息转换为 {@link PreferenceChangeDispatcher} 调用。
 *
 * @see PreferenceChangeDispatcher 调度器
 */
@RequiredArgsConstructor
@Component("preferenceChangeListener")
public class PreferenceChangeListener implements JeecgRedisListener {

	private static final Logger logger = LoggerFactory.getLogger(PreferenceChangeListener.class);
	private final PreferenceChangeDispatcher dispatcher;

	@Override
	public void onMessage(BaseMap message) {
		logger.info(SysOperationHistory.core_m_m(""), message);
		// If this field is absent the key is null, and dispatch then returns without calling
		// anything.
		String key = (String) message.get(SysGeneralSqlProvider.core_m_m(""));
		@SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) message.get(SysOperationHistory.core_m_m(""));
		try {
			// Exceptions from dispatch are caught and logged, so they do not propagate out of
			// onMessage.
			this.dispatcher.dispatch(key, data);
		} catch (Exception ex) {
			logger.error(SysGeneralSqlProvider.core_m_m(""), ex);
		}
	}

}
