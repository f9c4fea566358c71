/*
 * Declares the service contract for calling configured external interfaces identified by an
 * interface number, and for logging those calls. The default overloads all funnel into the two
 * abstract four-argument senders (object or array result), filling in null headers and logging
 * switched on. Helper defaults read a return code out of a JSON response by trying candidate keys
 * in turn, and build default request headers. Every method except the code and success helpers is
 * annotated to run without a Spring transaction, which suspends any transaction the caller has
 * open.
 */
package org.jeecg.common.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jakarta.servlet.http.HttpServletRequest;

import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.utils.filter.StrAttackFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 接口请求接口
 */
public interface IInterfaceRequest {
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	void saveTheinterfaceLog(String interfaceLogNo, String systemModule, String theRequester, String acceptor,
			String requestTheAddress, String loginInformation, String wayToRequest, String operationMethod, Object requiredParameter,
			JSONObject returnParameters, long duration, HttpServletRequest request);

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	SysInterface getAnInterface(String interfaceNo);

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	boolean isEnableInterface(String interfaceNo);

	/**
	 * Tries the first key, then the second if the first is blank. It returns "" only when the
	 * object is empty; if both keys are missing, fastjson's getString yields null, so callers can
	 * receive null.
	 */
	default String getSuccess(JSONObject jsonObject) {
		String r_code = "";
		if (oConvertUtils.isNotEmpty(jsonObject)) {
			r_code = jsonObject.getString(StrAttackFilter.core_m_m(""));
			if (StrUtil.isBlank(r_code)) {
				r_code = jsonObject.getString(DynamicTableConstant.core_m_m(""));
			}
		}
		return r_code;
	}

	default boolean isSuccess(String code, String success) {
		// The constants sit on the left of equals, so a null code or success simply fails that
		// side instead of throwing. Either match alone is enough for true.
		return StrAttackFilter.core_m_m("").equals(code) || DynamicTableConstant.core_m_m("").equals(success);
	}

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	default JSONObject sendInterface(String interfaceNo, JSONObject object, HttpHeaders httpHeaders) {
		// Logging is on by default; call the four-argument form with false to skip it.
		return sendInterface(interfaceNo, object, httpHeaders, true);
	}

	/** 依次从多个候选字段中取返回码 */
	default String getCode(JSONObject jsonObject) {
		// Up to four lookups run in order, and the first non-blank value wins. Later keys are read
		// only while the result is still blank, and an empty object returns "".
		String r_code = "";
		if (oConvertUtils.isNotEmpty(jsonObject)) {
			r_code = jsonObject.getString(StrAttackFilter.core_m_m(""));
			if (StrUtil.isBlank(r_code)) {
				r_code = jsonObject.getString(DynamicTableConstant.core_m_m(""));
			}
			if (StrUtil.isBlank(r_code)) {
				r_code = jsonObject.getString(StrAttackFilter.core_m_m(""));
			}
			if (StrUtil.isBlank(r_code)) {
				r_code = jsonObject.getString(DynamicTableConstant.core_m_m(""));
			}
		}
		return r_code;
	}

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	default JSONObject sendInterface(String interfaceNo, JSONObject object) {
		// Passes null headers, so the implementation receives null rather than the result of
		// getHeaders in this path.
		return sendInterface(interfaceNo, object, null);
	}

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	JSONObject sendInterface(String interfaceNo, JSONObject paramsMap, HttpHeaders httpHeaders, boolean isLog);

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	JSONArray sendInterfaceRArr(String interfaceNo, JSONObject paramsMap, HttpHeaders httpHeaders, boolean isLog);

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	default JSONArray sendInterfaceRArr(String interfaceNo, JSONObject paramsMap, HttpHeaders httpHeaders) {
		// Same defaulting as the object variant: logging is on.
		return sendInterfaceRArr(interfaceNo, paramsMap, httpHeaders, true);
	}

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	default JSONArray sendInterfaceRArr(String interfaceNo, JSONObject paramsMap) {
		// Headers are null here as well.
		return sendInterfaceRArr(interfaceNo, paramsMap, null);
	}

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	void saveSimpleErrorTheinterfaceLog(String interfaceLogNo, String operationMethod, String returnMessage);

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	void saveRequestAfterLog(SysInterface sysInterface, String loginInformation, String wayToRequest, Object requiredParameter,
			JSONObject returnParameters, long duration, HttpServletRequest request);

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	default HttpHeaders getHeaders() {
		HttpHeaders headers = new HttpHeaders();
		String mediaType = StrAttackFilter.core_m_m("");
		// parseMediaType throws if the configured string is not a valid media type, so header
		// building fails before any request is made.
		headers.setContentType(MediaType.parseMediaType(mediaType));
		// 附加头与 Content-Type 取同一个值
		headers.set(DynamicTableConstant.core_m_m(""), mediaType);
		return headers;
	}
}
