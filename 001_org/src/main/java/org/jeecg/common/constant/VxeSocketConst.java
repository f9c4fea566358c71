/*
 * Keys and type values for socket messages: a type key, a data key, and message types for heart
 * beats, vxe table updates and common sends.
 */
package org.jeecg.common.constant;

public class VxeSocketConst {
	
	/**
	 * 类型
	 */
	public static final String TYPE = "type";
	
	/**
	 * 内容
	 */
	public static final String DATA = "data";

	/**
	 * 心跳
	 */
	public static final String TYPE_HB = "heart_beat";

	/**
	 * 更新vxe表格
	 */
	public static final String TYPE_UVT = "update_vxe_table";

	/**
	 * 通用消息发送
	 */
	public static final String TYPE_CSD = "common_send_date";

	
	
	
	/**
	 * Returns its argument unchanged, and decode simply delegates here, so both behave as identity
	 * functions.
	 */
	public static String core_m_m(String s) { return s; }
	public static String decode(String s) { return core_m_m(s); }
}
