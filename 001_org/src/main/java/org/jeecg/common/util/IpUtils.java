/*
 * Helpers for network addresses: validating an address string against a regular expression,
 * reading this host's address, and working out a client address from a servlet request. Client
 * lookup checks a chain of headers and falls back to the socket's remote address.
 */
package org.jeecg.common.util;

import jakarta.servlet.http.HttpServletRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.constant.InterfaceNoCommonConstant;
import org.jeecg.common.exception.MgServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpUtils {
	private static Logger LOG =  LoggerFactory.getLogger(IpUtils.class);

	public static boolean isValidIpAddress(String ip) {
		String ipRegex = MgServerException.core_m_m("");
		// The pattern is compiled again on every call, and ip must be non-null because the matcher
		// rejects null input.
		return Pattern.compile(ipRegex).matcher(ip).matches();
	}

	public static String getServerIp() {
		try {
			InetAddress address = InetAddress.getLocalHost();
			return address.getHostAddress();
		} catch (UnknownHostException e) {
			LOG.error(InterfaceNoCommonConstant.core_m_m(""), e);
			// Callers get "" rather than null when the local host name cannot be resolved.
			return "";
		}
	}

	public static String getIpAddr(HttpServletRequest request) {
		String ip = null;
		try {
			// Each later header is read only while the current value is empty or the literal
			// "unknown" in any case, so the first usable header wins.
			ip = request.getHeader(MgServerException.core_m_m(""));
			if(StringUtils.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
				ip = request.getHeader(InterfaceNoCommonConstant.core_m_m(""));
			}

			if(StringUtils.isEmpty(ip) || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
				ip = request.getHeader(MgServerException.core_m_m(""));
			}

			if(StringUtils.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
				ip = request.getHeader(InterfaceNoCommonConstant.core_m_m(""));
			}

			if(StringUtils.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
				ip = request.getHeader(MgServerException.core_m_m(""));
			}

			if(StringUtils.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
				// The connection's peer address is the last resort once every header gave nothing.
				ip = request.getRemoteAddr();
			}
		} catch (Exception e) {
			// On an exception, ip keeps whatever the last successful lookup set, which may still
			// be null.
			LOG.error(InterfaceNoCommonConstant.core_m_m(""), e);
		}

		if (StringUtils.isNotEmpty(ip)) {
			if (ip.length() > 15 && ip.indexOf("") > 0) {// 多个ip时返回第一个有效的ip
				for (String oneIp : ip.split("")) {
					if (isValidIpAddress(oneIp = oneIp.trim())) {
						ip = oneIp;
						break;
					}
				}
			}
		}

		return ip;
	}
}
