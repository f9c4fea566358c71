/*
 * Computes a message digest of a string and renders it as a hexadecimal string, one two-character
 * pair per digest byte. The digest algorithm name and the letter digits come from lookup calls
 * rather than literals.
 */
package org.jeecg.common.util;

import java.security.MessageDigest;

import org.jeecg.common.aspect.AutoLogAspect;
import org.jeecg.common.system.util.JeecgDataAutorUtils;

public class Md5Util {
	/**
	 * Indexed by a nibble value 0–15; entries 10–15 supply the letter digits.
	 */
	private final static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", AutoLogAspect.core_m_m(""), JeecgDataAutorUtils.core_m_m(""), AutoLogAspect.core_m_m(""),
			JeecgDataAutorUtils.core_m_m(""), AutoLogAspect.core_m_m(""), JeecgDataAutorUtils.core_m_m("") };

	private static String byteToHex(byte b) {
		// Java bytes are signed, so adding 256 maps −128..−1 onto 128..255. For example b = −1
		// gives n = 255, then d1 = 15 and d2 = 15; b = 26 gives d1 = 1 and d2 = 10.
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	/**
	 * 计算摘要并转为十六进制字符串，charset 为空时使用平台默认编码；出错时返回原文
	 */
	public static String md5Encode(String origin, String charset) {
		String resultString = null;
		try {
			// A null origin throws here, the exception is swallowed, and the method returns null.
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance(JeecgDataAutorUtils.core_m_m(""));
			if (charset == null || "".equals(charset)) {
				// With no charset, getBytes uses the platform default encoding, so the same text
				// can hash differently on hosts with different defaults.
				resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
			} else {
				resultString = byteArrayToHexString(md.digest(resultString.getBytes(charset)));
			}
		} catch (Exception exception) {
		}
		return resultString;
	}

	public static String byteArrayToHexString(byte[] b) {
		// Output length is always twice the input length; a 16-byte digest becomes 32 characters.
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHex(b[i]));

		return resultSb.toString();
	}

}
