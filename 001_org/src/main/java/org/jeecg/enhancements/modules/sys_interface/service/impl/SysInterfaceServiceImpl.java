/*
 * Finds an interface configuration by number and optional tenant, posts the given parameters to
 * its stored address, and returns the outcome as HttpResultData. Before the call, a log entry is
 * created through ISysTheinterfaceLogService. The request string, status code and response or
 * error are then set on that entry, which goes back to the caller inside the result. Once a
 * configuration is found, HTTP failures and caught exceptions both become code 500 with success
 * false instead of propagating.
 */
package org.jeecg.enhancements.modules.sys_interface.service.impl;

import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.MgServerException;
import org.jeecg.enhancements.models.base.HttpResultData;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_interface.mapper.SysInterfaceMapper;
import org.jeecg.enhancements.modules.sys_interface.service.ISysInterfaceService;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;
import org.jeecg.enhancements.modules.sys_theinterface_log.service.ISysTheinterfaceLogService;
import org.jeecg.enhancements.utils.HttpCelient;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * @Description: 系统集成接口
 */
@Service
public class SysInterfaceServiceImpl extends ServiceImpl<SysInterfaceMapper, SysInterface> implements ISysInterfaceService {
    /**
     * Performs the outbound POST; besides address, headers, body and response type, it is given a
     * fresh empty map on each call.
     */
    @Resource
    private HttpCelient httpCelient;
    @Resource
    private ISysTheinterfaceLogService sysTheinterfaceLogService;

    /**
     * Posts the data to the address of the configured interface and records the call in a log entry.
     * An unknown interface gives a failed result.
     */
    @Override
    public HttpResultData sendDataToUrl(String interfaceNo, Object inParams, String operation, String tenantId, Map headers) {
        // The tenant condition applies only when tenantId is non-empty, and passing false to
        // getOne returns the first match instead of failing on several rows. With a null tenantId,
        // a number shared by several tenants may therefore resolve to any of them.
        SysInterface interfaceObj = this.getOne(new LambdaQueryWrapper<SysInterface>().eq(SysInterface::getInterfaceNo, interfaceNo).eq(!StringUtils.isEmpty(tenantId), SysInterface::getTenantId, tenantId), false);
        if (interfaceObj == null) {
            // 没有该编号（与租户）的接口配置：返回失败结果
            HttpResultData notFound = new HttpResultData();
            // No log entry is created on this path, since addLog is reached only after a
            // configuration is found.
            notFound.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
            notFound.setSuccess(false);
            notFound.setErrorMsg(interfaceNo);
            return notFound;
        }
        // The entry is built from the caller's original inParams, before the fallback below, and
        // is then updated in memory on each outcome.
        SysTheinterfaceLog theinterfaceLog = this.sysTheinterfaceLogService.addLog(interfaceObj, null, operation, JSONUtil.toJsonStr(inParams), null, null, MgServerException.core_m_m(""));
        String inParamsStr = null;
        HttpResultData resultData = new HttpResultData();
        try {
            // A null argument, or one whose string form is empty, is replaced by the
            // configuration's stored required-parameter value.
            if (inParams == null || StringUtils.isEmpty("" + inParams)) inParams = interfaceObj.getRequiredRarameter();
            // Strings are recorded as given and other objects as JSON, while the post below still
            // receives the object itself.
            inParamsStr = inParams instanceof String ? "" + inParams : JSONUtil.toJsonStr(inParams);
            theinterfaceLog.setRequiredRarameter(inParamsStr);
            ResponseEntity<Map> response = httpCelient.post(interfaceObj.getInterfaceAddress(), headers, inParams, Map.class, new HashMap<>());
            // Success needs a response, a non-null body and exactly status 200; for example, a 201
            // or 204 reply is treated as a failure.
            if (response == null || response.getBody() == null || response.getStatusCode().value() != HttpStatus.OK.value()) {
                resultData.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
                resultData.setReturnData(null == response ? "" : response);
                resultData.setSuccess(false);
                resultData.setErrorMsg("" + interfaceObj.getInterfaceName() + "");
                // With no response at all the status is stored as an empty string; otherwise the
                // actual non-200 code is kept.
                theinterfaceLog.setStatusCode(null == response ? "" : "" + response.getStatusCode().value());
                theinterfaceLog.setReturnMessage("" + interfaceObj.getInterfaceName() + "");
                resultData.setTheinterfaceLog(theinterfaceLog);
                return resultData;
            } else {
                resultData.setCode(HttpStatus.OK.value());
                // The parsed response map is returned as is and also logged as its JSON form.
                resultData.setReturnData(response.getBody());
                resultData.setSuccess(true);
                resultData.setErrorMsg(null);
                theinterfaceLog.setReturnRarameters(JSONUtil.toJsonStr(response.getBody()));
                theinterfaceLog.setStatusCode("" + HttpStatus.OK.value());
                resultData.setTheinterfaceLog(theinterfaceLog);
                return resultData;
            }
        } catch (Exception e) {
            // Any exception from serialization or the HTTP call ends up here; its message becomes
            // the return data and the log's return parameters, and is appended to the error text.
            e.printStackTrace();
            resultData.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
            resultData.setReturnData(e.getMessage());
            resultData.setSuccess(false);
            resultData.setErrorMsg("" + interfaceObj.getInterfaceName() + "" + e.getMessage());
            theinterfaceLog.setStatusCode("" + HttpStatus.INTERNAL_SERVER_ERROR.value());
            theinterfaceLog.setReturnMessage("" + interfaceObj.getInterfaceName() + "");
            theinterfaceLog.setReturnRarameters(e.getMessage());
            resultData.setTheinterfaceLog(theinterfaceLog);
            return resultData;
        }
    }

}
