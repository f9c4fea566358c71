/*
 * Stores the token for each thread; TransmitUserTokenFilter fills it from the request header and
 * removes it when the request ends.
 */
package org.jeecg.common.config.mqtoken;

public class UserTokenContext {

	private static ThreadLocal<String> tokenHolder = new ThreadLocal<>();

	public static void remove() {
		tokenHolder.remove();
	}

	public static void setToken(String token) {
		tokenHolder.set(token);
	}

	public static String getToken() {
		return tokenHolder.get();
	}

}
