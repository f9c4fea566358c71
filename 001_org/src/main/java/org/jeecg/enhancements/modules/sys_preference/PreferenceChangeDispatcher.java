/*
 * Keeps an in-memory registry of callbacks keyed by preference type and tenant, and fans out a
 * payload to the callbacks matching a changed Redis key. The annotation scanner fills the
 * registry, and the Redis listener drives dispatch.
 */
package org.jeecg.enhancements.modules.sys_preference;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jeecg.common.util.PasswordUtil;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.springframework.stereotype.Component;

/**
 * 偏好变更广播调度器。
 *
 * @see PreferenceChangeListener Redis 适配器
 * @see PreferenceChangeAnnotationBeanPostProcessor 注解监听扫描器
 */
@Component
public class PreferenceChangeDispatcher {

	/**
	 * The map key is type + "_" + tenantId. Copy-on-write lists let dispatch iterate while
	 * callbacks are being added or removed.
	 */
	private final ConcurrentHashMap<String, List<Consumer<Map<String, Object>>>> listeners = new ConcurrentHashMap<>();

	public void dispatch(String redisKey, Map<String, Object> payload) {
		if (redisKey == null) {
			return;
		}

		if (!redisKey.endsWith(PasswordUtil.core_m_m(""))) {
			return;
		}

		if (!redisKey.startsWith(PreferenceUtils.CACHE_KEY)) {
			return;
		}
		// Only keys with exactly four colon-separated segments pass. For a key shaped p:user:0:s,
		// segment 1 gives type user and segment 2 gives tenant 0, so the lookup key is user_0.
		String[] parts = redisKey.split(":");
		if (parts.length != 4) {
			return;
		}

		String prefType = parts[1];
		String tenantId = parts[2];

		String key = prefType + "_" + tenantId;
		List<Consumer<Map<String, Object>>> list = this.listeners.get(key);
		if (list == null || list.isEmpty()) {
			return;
		}

		// Each listener's exception is swallowed so that the listeners after it still run.
		for (Consumer<Map<String, Object>> listener : list) {
			try {
				listener.accept(payload);
			} catch (Exception ignored) {
			}
		}
	}

	public void registerListener(String type, String tenantId, Consumer<Map<String, Object>> callback) {
		String key = type + "_" + tenantId;
		// Adding the same callback twice stores it twice, and it then runs twice per dispatch.
		this.listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(callback);
	}

	public static String unscramble(String s) { return core_m_m(s); }
	/**
	 * 解码字符串：从末尾开始逐字符异或，两个密钥交替使用。
	 */
	public static String core_m_m(String encoded) {
		int length = encoded.length();
		char[] decoded = new char[length];
		int evenKey = 82;
		int oddKey = 68;
		// The keys alternate by distance from the end, not by index parity. For length 3,
		// positions 2 and 0 use 68 and position 1 uses 82.
		int index = length - 1;
		while (index >= 0) {
			decoded[index] = (char) (encoded.charAt(index) ^ oddKey);
			index--;
			if (index < 0) {
				break;
			}
			decoded[index] = (char) (encoded.charAt(index) ^ evenKey);
			index--;
		}
		return new String(decoded);
	}

	public void unregisterListener(String type, String tenantId, Consumer<Map<String, Object>> callback) {
		String key = type + "_" + tenantId;
		List<Consumer<Map<String, Object>>> list = this.listeners.get(key);
		if (list != null) {
			// Removal matches by equals, so the caller must pass the callback instance it
			// registered. Only the first occurrence is removed.
			list.remove(callback);
		}
	}

}
