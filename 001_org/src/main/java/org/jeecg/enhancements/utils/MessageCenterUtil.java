/*
 * Builds message-push request maps from a MessagePushDto and hands them to ICoreSysBaseAPI, and
 * also keeps a cached access token for the message center. Both send methods put template codes,
 * the app path and recipient data into an outer map. They nest an inner map of title, click and
 * template fields inside it, and optionally add serialized business data and official-account
 * data. The outer map is then passed to AsyncTaskUtil.asyncTask. The token method reads Redis
 * first and calls the remote interface only when Redis has no usable token.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.async.AsyncTaskUtil;
import org.jeecg.enhancements.ICoreSysBaseAPI;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.jeecg.enhancements.modules.sys_interface.service.ISysInterfaceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息中心工具类
 *
 * 消息中心统一接口
 */
@Component
public class MessageCenterUtil {

	/**
	 * Holds the token cache that getTokenFromMessageCenyter reads first and writes after a
	 * successful remote request.
	 */
	@Autowired
	private RedisUtil redisUtil;
	/**
	 * Performs the remote token request, reached only when Redis has no usable token.
	 */
	@Autowired
	private ISysInterfaceService sysInterfaceService;
	@Autowired
	private ICoreSysBaseAPI coreSysBaseApi;

	/**
	 * 发送消息
	 * @param messagePushDto    对外暴露的消息发送表body
	 */
	public void sendMessage(MessagePushDto messagePushDto){

		/*--begin---构建body--------*/
		Map<String,Object> paramsMap1 = new HashMap<>();

		// 基本消息表参数
		Map<String,Object> paramsMap2 = new HashMap<>();
		// getMessageCenterEnums() is dereferenced here and below, so a DTO without it fails with a
		// NullPointerException before anything is pushed.
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getTitle());// 标题
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getClickType());// 点击类型
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getIntent());// app跳转路径
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getWxmpTempId());// 微信模板ID
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getSmsCode());// 短信模板编码
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getAppPath());// 真正app路径

		// 方式一: 无变量模板，或者传变量模板
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getCode());
		// 变量模板编码，开启变量模板以该变量为准
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getTemplateCode());
		//站内信变量
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),paramsMap2);
		// 接收人用户名列表
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getSendUsernameList());

		String businessDataId = messagePushDto.getBusinessDataId();
		Map<String, String> dataMap = messagePushDto.getDataMap();
		// 变量参数
		if(dataMap!=null && !dataMap.isEmpty()){
			// paramsMap2 was already stored in paramsMap1 by reference, so these entries still
			// reach the pushed map; a dataMap key equal to one set above replaces that value.
			paramsMap2.putAll(messagePushDto.getDataMap());

			// The same dataMap is also sent a second time, wrapped with the optional business id
			// and the field list, as one JSON string under its own key of the outer map.
			Map<String,Object> paramsMap3 = new HashMap<>();
			// A null or empty business id leaves its key out rather than sending an empty value.
			if(StrUtil.isNotEmpty(businessDataId)){
				paramsMap3.put(DelayExchangeBuilder.core_m_m(""),businessDataId);
			}
			paramsMap3.put(DelayExchangeBuilder.core_m_m(""),dataMap);
			paramsMap3.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getFieldList());

			paramsMap1.put(DelayExchangeBuilder.core_m_m(""), JSONUtil.toJsonStr(paramsMap3));
		}
		// 公众号参数
		Map<String, String> wxDataMap = messagePushDto.getWxDataMap();
		// Official-account data goes into the inner map as a single JSON string; a null or empty
		// map adds nothing.
		if(wxDataMap!=null && !wxDataMap.isEmpty()){
			paramsMap2.put(DelayExchangeBuilder.core_m_m(""),JSONUtil.toJsonStr(wxDataMap));
		}

        // 异步处理
        AsyncTaskUtil.asyncTask(() -> coreSysBaseApi.pushMsg(paramsMap1));
	}

	/**
	 * 解码字符串：从末尾开始，字符交替与 77 和 86 异或
	 */
	public static String core_m_m(String encoded) {
		// Works from the last character back to the first: the last one is XORed with 77, the one
		// before it with 86, and so on alternately, so a character's key depends on its distance
		// from the end. An empty input gives an empty string, and an odd length ends on a 77 step
		// where the break stops before index -1. A null input throws.
		int length = encoded.length();
		char[] chars = new char[length];
		int evenKey = 86;
		int oddKey = 77;
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char) (encoded.charAt(index) ^ oddKey);
			index--;
			if (index < 0) {
				break;
			}
			chars[index] = (char) (encoded.charAt(index) ^ evenKey);
			index--;
		}
		return new String(chars);
	}



	/**
	 * 发送全局消息
	 * @param messagePushDto    对外暴露的消息发送表body
	 */
	public void sendGlobalMessage(MessagePushDto messagePushDto){

		/*--begin---构建body--------*/
		Map<String,Object> paramsMap1 = new HashMap<>();

		// 基本消息表参数
		Map<String,Object> paramsMap2 = new HashMap<>();
		// Same body as sendMessage except that no recipient username list is added and the map
		// goes to pushGlobalMsg instead of pushMsg.
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getTitle());// 标题
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getClickType());// 点击类型
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getIntent());// app跳转路径
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getWxmpTempId());// 微信模板ID
		paramsMap2.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getSmsCode());// 短信模板编码
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getAppPath());// 真正app路径

		// 方式一: 无变量模板，或者传变量模板
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getCode());
		// 变量模板编码，开启变量模板以该变量为准
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getMessageCenterEnums().getTemplateCode());
		//站内信变量
		paramsMap1.put(DelayExchangeBuilder.core_m_m(""),paramsMap2);

		String businessDataId = messagePushDto.getBusinessDataId();
		Map<String, String> dataMap = messagePushDto.getDataMap();
		// 变量参数
		if(dataMap!=null && !dataMap.isEmpty()){
			paramsMap2.putAll(messagePushDto.getDataMap());

			Map<String,Object> paramsMap3 = new HashMap<>();
			if(StrUtil.isNotEmpty(businessDataId)){
				paramsMap3.put(DelayExchangeBuilder.core_m_m(""),businessDataId);
			}
			paramsMap3.put(DelayExchangeBuilder.core_m_m(""),dataMap);
			paramsMap3.put(DelayExchangeBuilder.core_m_m(""),messagePushDto.getFieldList());

			paramsMap1.put(DelayExchangeBuilder.core_m_m(""), JSONUtil.toJsonStr(paramsMap3));
		}
		// 公众号参数
		Map<String, String> wxDataMap = messagePushDto.getWxDataMap();
		if(wxDataMap!=null && !wxDataMap.isEmpty()){
			paramsMap2.put(DelayExchangeBuilder.core_m_m(""),JSONUtil.toJsonStr(wxDataMap));
		}

        // 异步发送
        AsyncTaskUtil.asyncTask(() -> coreSysBaseApi.pushGlobalMsg(paramsMap1));
	}

	/**
	 * 获取Token
	 * @return token，获取失败时为 null
	 */
	public String getTokenFromMessageCenyter(){
		// A cached value is returned as is; a value whose string form is empty counts as a miss
		// and falls through to the remote request.
		Object tokenFromRedis = redisUtil.get(DelayExchangeBuilder.core_m_m(""));
		if(tokenFromRedis != null && StringUtils.isNotEmpty(tokenFromRedis+"")){
			return tokenFromRedis.toString();
		}
		int i = 0;
		// 获取tokenBody
		Map getTokenParamsMap = new HashMap<>();
		getTokenParamsMap.put(DelayExchangeBuilder.core_m_m(""),DelayExchangeBuilder.core_m_m(""));

		// At most three requests are made. After each failure i is raised and the thread sleeps
		// one second, including after the third failure, so a full failure returns null after
		// about three seconds of sleeping.
		do {
			Map<String, Object> returnData = (Map<String, Object>) sysInterfaceService.sendDataToUrl("",null,
					DelayExchangeBuilder.core_m_m(""),
					TenantContext.getTenant(),
					getTokenParamsMap).getReturnData();
			// The status is compared as text, so an Integer 200 and the string "200" both pass,
			// while a missing status becomes "null" and counts as a failure.
			if(returnData!=null && !returnData.isEmpty() && (returnData.get(DelayExchangeBuilder.core_m_m(""))+"").equals(CommonConstant.SC_OK_200 + "")){
				String tokenFromMessageCenyter = returnData.get(DelayExchangeBuilder.core_m_m(""))+"";
				// The token is stored and then given a lifetime of 30*60 = 1800, so later calls
				// within that lifetime are served from Redis.
				redisUtil.set(DelayExchangeBuilder.core_m_m(""),tokenFromMessageCenyter);
				redisUtil.expire(DelayExchangeBuilder.core_m_m(""),30*60);
				return tokenFromMessageCenyter;
			}
			i++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// 保留中断标志，不再重试
				Thread.currentThread().interrupt();
				// An interrupt during the pause ends the retries at once with null.
				return null;
			}
		}while (i!=3);
		return null;
	}
}
