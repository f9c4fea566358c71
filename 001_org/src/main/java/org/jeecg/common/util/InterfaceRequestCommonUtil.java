/*
 * Looks up a configured outbound interface by its number, checks that it is unique and enabled,
 * then builds and sends the request and records the outcome as a log row. Both send methods follow
 * the same path: getAnInterface validates the record, defaults from requiredRarameter are merged
 * with the caller's parameters, placeholders in the address are filled from that data, headers and
 * timeouts come from the cust3, cust4 and cust5 columns, and interfaceType plus cust1 choose
 * between WebServiceClient and the MgRestUtil calls. A finally block writes the log through
 * saveRequestAfterLog on success and failure when doLog is set. Lookup failures are logged by
 * saveSimpleErrorTheinterfaceLog before the exception is thrown.
 */
package org.jeecg.common.util;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.webservice.WebServiceClient;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_interface.service.ISysInterfaceService;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;
import org.jeecg.enhancements.modules.sys_theinterface_log.service.ISysTheinterfaceLogService;
import org.jeecg.enhancements.utils.filter.StrAttackFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 接口统一调用工具
 */
@Component
public class InterfaceRequestCommonUtil implements IInterfaceRequest {
    /**
     * Source of interface configuration rows; only getAnInterface queries it.
     */
    @Autowired
    private ISysInterfaceService sysInterfaceService;
    /**
     * Every log row written by the three save methods is persisted through this service.
     */
    @Autowired
    private ISysTheinterfaceLogService sysTheinterfaceLogService;
    private static final Logger logger = LogManager.getLogger(InterfaceRequestCommonUtil.class);
    /**
     * Injected request passed by both send methods into saveRequestAfterLog, where it supplies the
     * client IP, local port and URI for the port-site column.
     */
    @Autowired
    private HttpServletRequest request;

    /**
     * 根据接口编号取接口信息，并校验有效性
     *
     * @param interfaceNo 接口编号
     * @return sysInterface 接口信息
     */
    @Override
    public SysInterface getAnInterface(String interfaceNo) {

        // Stack element 0 is getStackTrace and 1 is this method, so index 2 is the caller; when
        // isEnableInterface calls in, the logged operation method is "isEnableInterface".
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Fetches every row whose interface number equals the argument, so duplicates can be
        // detected below rather than hidden by a single-row query.
        List<SysInterface> siList = sysInterfaceService.list(new LambdaQueryWrapper<SysInterface>()
                .eq(SysInterface::getInterfaceNo, interfaceNo));
        // Each rejection below writes an error log row before throwing, so a failed lookup leaves
        // a trace even though the caller only sees the exception.
        if (oConvertUtils.listIsEmpty(siList)) {
            saveSimpleErrorTheinterfaceLog(interfaceNo, methodName, ("" + interfaceNo + ""));
            throw new JeecgBootException("" + interfaceNo + "");
        }
        // More than one row for the same number is treated as an error; the number must be unique.
        if (siList.size() > 1) {
            saveSimpleErrorTheinterfaceLog(interfaceNo, methodName, ("" + interfaceNo + ""));
            throw new JeecgBootException("" + interfaceNo + "");
        }
        SysInterface sysInterface = siList.get(0);
        if (sysInterface == null) {
            saveSimpleErrorTheinterfaceLog(interfaceNo, methodName, ("" + interfaceNo + ""));
            throw new JeecgBootException("" + interfaceNo + "");
        }
        // The enable flag must equal one fixed value. Callers tell this case apart from the others
        // only by searching the exception message for a fixed text.
        if (!"".equals(sysInterface.getIsEnable())) {
            saveSimpleErrorTheinterfaceLog(interfaceNo, methodName, ("" + interfaceNo + ""));
            throw new JeecgBootException("" + interfaceNo + "");
        }
        // The returned entity is the one the send methods later change in place when they
        // substitute path variables into its address.
        return sysInterface;
    }

    /**
     * 根据接口信息记录接口调用日志
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void saveRequestAfterLog(SysInterface sysInterface, String loginInformation, String wayToRequest, Object requiredParameter, JSONObject returnParameters, long duration, HttpServletRequest request) {
        // Index 2 is the method that called saveRequestAfterLog, so the log names the send method
        // that made the call.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Copies number, name, requester, acceptor and address from the configuration row so
        // callers pass only the call-specific values.
        saveTheinterfaceLog(sysInterface.getInterfaceNo(), sysInterface.getInterfaceName(), sysInterface.getTheRequester(), sysInterface.getTheAcceptor(),
                sysInterface.getInterfaceAddress(), loginInformation, wayToRequest, methodName, requiredParameter, returnParameters, duration, request);
    }

    /**
     * @param interfaceLogNo      接口编号
     * @param systemModule        系统模块
     * @param theRequester        请求方
     * @param acceptor            接收方
     * @param requestTheAddress   请求地址
     * @param loginInformation    登录信息
     * @param wayToRequest        请求方式
     * @param operationMethod     操作方法
     * @param requiredParameter   必要的参数
     * @param returnParameters    返回参数
     * @param duration            持续时间，多少毫秒
     * @param request             httpServletRequest,用于获取登录信息
     * @描述 记录接口调用日志
     * @返回 void
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void saveTheinterfaceLog(String interfaceLogNo, String systemModule, String theRequester, String acceptor, String requestTheAddress, String loginInformation, String wayToRequest, String operationMethod, Object requiredParameter, JSONObject returnParameters, long duration, HttpServletRequest request) {

        // The status code and success flag are read from the response and later decide between the
        // two operation-status and message pairs.
        String code = getCode(returnParameters);
        String success = getSuccess(returnParameters);
        // Stays empty when there is no request or when building the address throws.
        String url = "";
        if (oConvertUtils.isNotEmpty(request)) {
            try {
                // Client IP, local port and request URI are joined; any failure is only logged as
                // a warning so that the log row is still saved.
                url = IpUtils.getIpAddr(request) + "" + request.getLocalPort() + request.getRequestURI();
            } catch (Exception e) {
                logger.warn("" + e.getMessage());
            }
        }
        SysTheinterfaceLog sysTheinterfaceLog = new SysTheinterfaceLog();
        sysTheinterfaceLog.setTheInterfacelogNo(interfaceLogNo);
        sysTheinterfaceLog.setSystemModule(systemModule);
        sysTheinterfaceLog.setTheRequester(theRequester);
        // isSuccess combines code and success to pick the status and return message written to the
        // row.
        if (isSuccess(code, success)) {
            sysTheinterfaceLog.setOperationStatus("");
            sysTheinterfaceLog.setReturnMessage(StrAttackFilter.core_m_m(""));
        } else {
            sysTheinterfaceLog.setOperationStatus("");
            sysTheinterfaceLog.setReturnMessage(MessagePushDto.core_m_m(""));
        }
        // Records when the log is written, not when the call began; the call's length is carried
        // separately in the duration.
        sysTheinterfaceLog.setOperationTime(new Date());
        sysTheinterfaceLog.setAcceptor(acceptor);
        sysTheinterfaceLog.setRequestTheAddress(requestTheAddress);
        sysTheinterfaceLog.setLogininformation(loginInformation);
        sysTheinterfaceLog.setWayToRequest(wayToRequest);
        sysTheinterfaceLog.setPortSite(url);
        sysTheinterfaceLog.setOperationMethod(operationMethod);
        sysTheinterfaceLog.setOperationModule(StrAttackFilter.core_m_m(""));
        sysTheinterfaceLog.setStatusCode(code);
        // Stored through toString only when non-empty; otherwise the column is left unset.
        if (oConvertUtils.isNotEmpty(requiredParameter)) {
            sysTheinterfaceLog.setRequiredRarameter(requiredParameter.toString());
        }
        if (oConvertUtils.isNotEmpty(returnParameters)) {
            // The response JSON is joined with the duration in milliseconds into one text column.
            sysTheinterfaceLog.setReturnRarameters(JSON.toJSONString(returnParameters) + "" + duration + "");
        }
        sysTheinterfaceLogService.save(sysTheinterfaceLog);
    }

    //region 接口调用超时参数调优
    private static int[] getTimeouts(SysInterface sysInterface, int defalultConnectTimeout, int defalultReadTimeout) {
        int connectTimeout = defalultConnectTimeout;
        int readTimeout = defalultReadTimeout;
        if (StrUtil.isNotEmpty(sysInterface.getCust4())) {
            try {
                int t = Integer.parseInt(sysInterface.getCust4());
                // A configured value can only raise the timeout; anything below the default is
                // replaced by the default.
                connectTimeout = t < defalultConnectTimeout ? defalultConnectTimeout : t;
            } catch (Exception e) {
            }
        }
        if (StrUtil.isNotEmpty(sysInterface.getCust5())) {
            try {
                int t = Integer.parseInt(sysInterface.getCust5());
                // Same rule for the read timeout: with the 60000 default, cust5 "90000" gives
                // 90000 and "5000" gives 60000.
                readTimeout = t < defalultReadTimeout ? defalultReadTimeout : t;
            } catch (Exception e) {
            }
        }
        // Logs the final pair of timeouts with a fixed message pattern.
        logger.info(StrAttackFilter.core_m_m(""), connectTimeout, readTimeout);
        return new int[]{connectTimeout, readTimeout};
    }

    /**
     * @描述 保存异常情况的接口调用日志
     * @返回 void
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void saveSimpleErrorTheinterfaceLog(String theInterfaceLogNo, String operationMethod, String returnMessage) {
        // Every column other than the number, operation method and message is filled with a fixed
        // value, since on a failed lookup there is no configuration row to copy from.
        SysTheinterfaceLog sysTheinterfaceLog = new SysTheinterfaceLog();
        sysTheinterfaceLog.setTheInterfacelogNo(theInterfaceLogNo);
        sysTheinterfaceLog.setSystemModule(MessagePushDto.core_m_m(""));
        sysTheinterfaceLog.setTheRequester(StrAttackFilter.core_m_m(""));
        sysTheinterfaceLog.setOperationStatus("");
        sysTheinterfaceLog.setOperationTime(new Date());
        sysTheinterfaceLog.setAcceptor(MessagePushDto.core_m_m(""));
        sysTheinterfaceLog.setRequestTheAddress(StrAttackFilter.core_m_m(""));
        sysTheinterfaceLog.setLogininformation(MessagePushDto.core_m_m(""));
        sysTheinterfaceLog.setWayToRequest(StrAttackFilter.core_m_m(""));
        sysTheinterfaceLog.setPortSite(MessagePushDto.core_m_m(""));
        sysTheinterfaceLog.setOperationMethod(operationMethod);
        sysTheinterfaceLog.setOperationModule(StrAttackFilter.core_m_m(""));
        sysTheinterfaceLog.setStatusCode(MessagePushDto.core_m_m(""));
        sysTheinterfaceLog.setReturnMessage(returnMessage);
        sysTheinterfaceLog.setRequiredRarameter(StrAttackFilter.core_m_m(""));
        sysTheinterfaceLog.setReturnRarameters(MessagePushDto.core_m_m(""));
        sysTheinterfaceLogService.save(sysTheinterfaceLog);
    }

    /**
     * 统一发送接口，返回JSONArray
     */
    @Override
    public JSONArray sendInterfaceRArr(String interfaceNo, JSONObject requestParams, HttpHeaders requestHeaders, boolean doLog) {
        //valid interface
        SysInterface sysInterface;
        // A lookup failure whose message contains a fixed text is turned into a one-element array
        // holding {"$isEnable":"0"} instead of an exception; any other failure is rethrown with
        // the same message.
        try {
            sysInterface = getAnInterface(interfaceNo);
        } catch (Exception e) {
            if (e.getMessage().contains(StrAttackFilter.core_m_m(""))) {
                return new JSONArray() {{
                    add(new JSONObject() {{
                        put("$isEnable", "0");
                    }});
                }};
            } else {
                throw new JeecgBootException(e.getMessage());
            }
        }

        // getHeaders supplies default headers when the caller passes none or an empty set.
        if (ObjectUtil.isEmpty(requestHeaders)) {
            requestHeaders = getHeaders();
        }
        //如果需要自定义的 header,请存放至 sysInterface的cust3字段中
        if (StrUtil.isNotBlank(sysInterface.getCust3())) {
            // cust3 must be a JSON object; each entry overwrites the header of the same name with
            // String.valueOf of its value, so {"token":123} sets header token to "123".
            JSONObject json = JSON.parseObject(sysInterface.getCust3());
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                requestHeaders.set(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        //add default params
        JSONObject data;
        // Configured defaults are the base and the caller's parameters are laid on top, so the
        // caller wins on shared keys: defaults {"a":1,"b":2} with request {"b":3} give
        // {"a":1,"b":3}. Without defaults, data is the caller's own object, so the key removals
        // below also change it.
        if (StrUtil.isNotBlank(sysInterface.getRequiredRarameter())) {
            data = JSON.parseObject(sysInterface.getRequiredRarameter());
            data.putAll(requestParams);
        } else {
            data = requestParams;
        }
        //如果要请求的地址有路径变量,则需要再data中包含路径变量对应的key，并且值是路径变量的值
        if (sysInterface.getInterfaceAddress().contains(MessagePushDto.core_m_m(""))) {
            sysInterface.setInterfaceAddress(StrUtil.replace(sysInterface.getInterfaceAddress(), StrAttackFilter.core_m_m(""), data.getString(MessagePushDto.core_m_m(""))));
            data.remove(StrAttackFilter.core_m_m(""));
        }
        if (sysInterface.getInterfaceAddress().contains(MessagePushDto.core_m_m(""))) {
            sysInterface.setInterfaceAddress(StrUtil.replace(sysInterface.getInterfaceAddress(), StrAttackFilter.core_m_m(""), data.getString(MessagePushDto.core_m_m(""))));
            data.remove(StrAttackFilter.core_m_m(""));
        }
        if (sysInterface.getInterfaceAddress().contains(MessagePushDto.core_m_m(""))) {
            sysInterface.setInterfaceAddress(StrUtil.replace(sysInterface.getInterfaceAddress(), StrAttackFilter.core_m_m(""), data.getString(MessagePushDto.core_m_m(""))));
            data.remove(StrAttackFilter.core_m_m(""));
        }
        String requestAddress = sysInterface.getInterfaceAddress();

        // Defaults are 30000 ms to connect and 60000 ms to read, and cust4 and cust5 may only
        // raise them.
        int[] timeouts = getTimeouts(sysInterface, 30 * 1000, 1 * 60 * 1000);
        int connectTimeout = timeouts[0];
        int readTimeout = timeouts[1];

        // Holds the result or the error message under a fixed key; it is used only as the log's
        // return parameters.
        JSONObject returnJsonObject = new JSONObject();
        //调用接口
        long startTime = System.currentTimeMillis();
        //如果是webservice接口
        if (MessagePushDto.core_m_m("").equals(sysInterface.getInterfaceType())) {
            try {
                // The web service client receives requestParams, not the merged data, together
                // with the timeouts.
                JSONArray jsonArray = WebServiceClient.callWebServiceArr(sysInterface, requestParams, connectTimeout, readTimeout);
                returnJsonObject.put(StrAttackFilter.core_m_m(""), jsonArray);
                // The return runs the finally block first, so the call is still logged.
                return jsonArray;
            } catch (Exception e) {
                returnJsonObject.put(StrAttackFilter.core_m_m(""), e.getMessage());
                // The error is rethrown with the interface number prepended to the original
                // message.
                throw new JeecgBootException("" + sysInterface.getInterfaceNo() + "" + e.getMessage());
            } finally {
                if (doLog) {
                    // Runs on success and on failure when doLog is set; the duration is measured
                    // from startTime up to this point.
                    saveRequestAfterLog(sysInterface, (MessagePushDto.core_m_m("")), sysInterface.getCust1(), data, returnJsonObject, System.currentTimeMillis() - startTime, request);
                }
            }
        }
        //如果是http接口
        if ("".equals(sysInterface.getInterfaceType()) ||
                StrAttackFilter.core_m_m("").equals(sysInterface.getInterfaceType())) {
            // Starts empty so that the POST branch can add its single response as one element.
            JSONArray jsonArray = new JSONArray();
            try {
                // cust1 picks the HTTP method case-insensitively. The POST branch uses postFrom
                // for a form-urlencoded content type and post otherwise, and its object reply
                // becomes the array's only element; the two other accepted values both call
                // getArr.
                if ((MessagePushDto.core_m_m("")).equalsIgnoreCase(sysInterface.getCust1())) {
                    // POST 的应答作为数组的一项返回
                    if (MediaType.APPLICATION_FORM_URLENCODED.equals(requestHeaders.getContentType())) {
                        jsonArray.add(MgRestUtil.postFrom(requestAddress, data, requestHeaders, connectTimeout, readTimeout));
                    } else {
                        jsonArray.add(MgRestUtil.post(requestAddress, data, requestHeaders, connectTimeout, readTimeout));
                    }
                } else if ((StrAttackFilter.core_m_m("")).equalsIgnoreCase(sysInterface.getCust1())) {
                    jsonArray = MgRestUtil.getArr(requestAddress, data, requestHeaders, connectTimeout, readTimeout);
                } else if ((MessagePushDto.core_m_m("")).equalsIgnoreCase(sysInterface.getCust1())) {
                    jsonArray = MgRestUtil.getArr(requestAddress, data, requestHeaders, connectTimeout, readTimeout);
                } else {
                    // Thrown inside the try, so an unsupported method is caught below, wrapped
                    // with the interface number and logged like any other failure.
                    throw new JeecgBootException("" + sysInterface.getCust1() + "");
                }
                // Only reached when a call returned without throwing.
                returnJsonObject.put(StrAttackFilter.core_m_m(""), jsonArray);
            } catch (Exception e) {
                returnJsonObject.put(StrAttackFilter.core_m_m(""), e.getMessage());
                throw new JeecgBootException("" + sysInterface.getInterfaceNo() + "" + e.getMessage());
            } finally {
                if (doLog) {
                    saveRequestAfterLog(sysInterface, (MessagePushDto.core_m_m("")), sysInterface.getCust1(), data, returnJsonObject, System.currentTimeMillis() - startTime, request);
                }
            }
            // Returned after the finally block has written the log.
            return jsonArray;
        }
        // Reached when interfaceType matches neither branch; no log row is written in that case.
        throw new JeecgBootException("" + sysInterface.getInterfaceType() + "");
    }

    /**
     * 统一发送接口
     */
    @Override
    public JSONObject sendInterface(String interfaceNo, JSONObject requestParams, HttpHeaders requestHeaders) {
        // Same as the four-argument form, with logging always on.
        return sendInterface(interfaceNo, requestParams, requestHeaders, true);
    }

    /**
     * 设置默认请求头
     */
    @Override
    public HttpHeaders getHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // A fixed content type is parsed into the Content-Type header and also copied unchanged
        // into a second header with a fixed name.
        String contentType = MessagePushDto.core_m_m("");
        headers.setContentType(MediaType.parseMediaType(contentType));
        headers.set(StrAttackFilter.core_m_m(""), contentType);
        return headers;
    }

    /**
     * 判断接口是否可用
     */
    @Override
    public boolean isEnableInterface(String interfaceNo) {
        try {
            // Returns true when the lookup passes and false when its exception message contains a
            // fixed text; other failures are rethrown. A false result still leaves the error log
            // row written by getAnInterface.
            getAnInterface(interfaceNo);
            return true;
        } catch (Exception e) {
            if (e.getMessage().contains(MessagePushDto.core_m_m(""))) {
                return false;
            } else {
                throw new JeecgBootException(e.getMessage());
            }
        }
    }

    /**
     * 统一发送接口
     */
    @Override
    public JSONObject sendInterface(String interfaceNo, JSONObject requestParams, HttpHeaders requestHeaders, boolean doLog) {
        //valid interface
        SysInterface sysInterface;
        try {
            // Same lookup handling as sendInterfaceRArr, but the fallback is a one-entry object
            // instead of an array.
            sysInterface = getAnInterface(interfaceNo);
        } catch (Exception e) {
            if (e.getMessage().contains(StrAttackFilter.core_m_m(""))) {
                return new JSONObject() {{
                    put("", "");
                }};
            } else {
                throw new JeecgBootException(e.getMessage());
            }
        }

        //add default params
        JSONObject data;

        // Same merge as in sendInterfaceRArr: the caller's keys override the configured defaults,
        // and without defaults data is the caller's object.
        if (StrUtil.isNotBlank(sysInterface.getRequiredRarameter())) {
            data = JSON.parseObject(sysInterface.getRequiredRarameter());
            data.putAll(requestParams);
        } else {
            data = requestParams;
        }
        //如果要请求的地址有路径变量,则需要再data中包含路径变量对应的key，并且值是路径变量的值
        if (sysInterface.getInterfaceAddress().contains(MessagePushDto.core_m_m(""))) {
            sysInterface.setInterfaceAddress(StrUtil.replace(sysInterface.getInterfaceAddress(), StrAttackFilter.core_m_m(""), data.getString(MessagePushDto.core_m_m(""))));
            data.remove(StrAttackFilter.core_m_m(""));
        }
        if (sysInterface.getInterfaceAddress().contains(MessagePushDto.core_m_m(""))) {
            sysInterface.setInterfaceAddress(StrUtil.replace(sysInterface.getInterfaceAddress(), StrAttackFilter.core_m_m(""), data.getString(MessagePushDto.core_m_m(""))));
            data.remove(StrAttackFilter.core_m_m(""));
        }
        if (sysInterface.getInterfaceAddress().contains(MessagePushDto.core_m_m(""))) {
            sysInterface.setInterfaceAddress(StrUtil.replace(sysInterface.getInterfaceAddress(), StrAttackFilter.core_m_m(""), data.getString(MessagePushDto.core_m_m(""))));
            data.remove(StrAttackFilter.core_m_m(""));
        }
        String requestAddress = sysInterface.getInterfaceAddress();

        // Same defaults and floor rule as in sendInterfaceRArr.
        int[] timeouts = getTimeouts(sysInterface, 30 * 1000, 1 * 60 * 1000);
        int connectTimeout = timeouts[0];
        int readTimeout = timeouts[1];
        JSONObject returnJsonObject = new JSONObject();
        //调用接口
        long startTime = System.currentTimeMillis();
        //如果是webservice接口
        if (MessagePushDto.core_m_m("").equals(sysInterface.getInterfaceType())) {
            try {
                // The web service reply replaces returnJsonObject. On an exception it is still the
                // empty object created above, and the error is written into it.
                returnJsonObject = WebServiceClient.callWebService(sysInterface, requestParams, connectTimeout, readTimeout);
                // The finally block logs before this value reaches the caller.
                return returnJsonObject;
            } catch (Exception e) {
                returnJsonObject.put(MessagePushDto.core_m_m(""), e.getMessage());
                throw new JeecgBootException("" + sysInterface.getInterfaceNo() + "" + e.getMessage());
            } finally {
                if (doLog) {
                    saveRequestAfterLog(sysInterface, (StrAttackFilter.core_m_m("")), sysInterface.getCust1(), data, returnJsonObject, System.currentTimeMillis() - startTime, request);
                }
            }
        }
        //如果是http接口
        if ("".equals(sysInterface.getInterfaceType()) ||
                MessagePushDto.core_m_m("").equals(sysInterface.getInterfaceType())) {
            // Unlike sendInterfaceRArr, headers are prepared only in the HTTP branch, so web
            // service calls here never see them.
            if (ObjectUtil.isEmpty(requestHeaders)) {
                requestHeaders = getHeaders();
            }
            //如果需要自定义的 header
            if (StrUtil.isNotBlank(sysInterface.getCust3())) {
                // Same cust3 rule: each JSON entry overwrites one header with its value as text.
                JSONObject json = JSON.parseObject(sysInterface.getCust3());
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    requestHeaders.set(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            try {
                // cust1 selects the method case-insensitively: POST uses postFrom for
                // form-urlencoded and post otherwise, and the two other accepted values both call
                // get.
                if ((StrAttackFilter.core_m_m("")).equalsIgnoreCase(sysInterface.getCust1())) {
                    if (MediaType.APPLICATION_FORM_URLENCODED.equals(requestHeaders.getContentType())) {
                        returnJsonObject = MgRestUtil.postFrom(requestAddress, data, requestHeaders, connectTimeout, readTimeout);
                    } else {
                        returnJsonObject = MgRestUtil.post(requestAddress, data, requestHeaders, connectTimeout, readTimeout);
                    }
                } else if ((MessagePushDto.core_m_m("")).equalsIgnoreCase(sysInterface.getCust1())) {
                    returnJsonObject = MgRestUtil.get(requestAddress, data, requestHeaders, connectTimeout, readTimeout);
                } else if ((StrAttackFilter.core_m_m("")).equalsIgnoreCase(sysInterface.getCust1())) {
                    returnJsonObject = MgRestUtil.get(requestAddress, data, requestHeaders, connectTimeout, readTimeout);
                } else {
                    // An unsupported method is caught below, so it is logged and rethrown with the
                    // interface number.
                    throw new JeecgBootException("" + sysInterface.getCust1() + "");
                }
            } catch (Exception e) {
                // returnJsonObject is replaced only when a call succeeds, so here it is the empty
                // object from before the call, now holding the error message.
                returnJsonObject.put(StrAttackFilter.core_m_m(""), e.getMessage());
                throw new JeecgBootException("" + sysInterface.getInterfaceNo() + "" + e.getMessage());
            } finally {
                if (doLog) {
                    saveRequestAfterLog(sysInterface, (MessagePushDto.core_m_m("")), sysInterface.getCust1(), data, returnJsonObject, System.currentTimeMillis() - startTime, request);
                }
            }
            // Returns the single response object after the finally block has logged it.
            return returnJsonObject;
        }
        // An interface type outside both branches ends here without a log row.
        throw new JeecgBootException("" + sysInterface.getInterfaceType() + "");
    }
}
