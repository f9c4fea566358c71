/*
 * Builds and stores interface log records. addLog copies interface metadata and call details into
 * a new, unsaved record. saveLog sets its operation status and then inserts it on a newly started
 * thread, so the caller never waits for the write. Before inserting, the worker sets the tenant.
 * When the request and response parameters together exceed MAX_LOG_LENGTH characters, it writes
 * both to a text file under businessPath and keeps only a file reference in the record.
 */
package org.jeecg.enhancements.modules.sys_theinterface_log.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONObject;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Date;

import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.common.util.file.FileWrite;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;
import org.jeecg.enhancements.modules.sys_theinterface_log.mapper.SysTheinterfaceLogMapper;
import org.jeecg.enhancements.modules.sys_theinterface_log.service.ISysTheinterfaceLogService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 接口日志
 * @Description: 系统接口日志
 */
@Service
public class SysTheinterfaceLogServiceImpl extends ServiceImpl<SysTheinterfaceLogMapper, SysTheinterfaceLog> implements ISysTheinterfaceLogService {

    /**
     * The limit applies to the combined length of both parameter strings, e.g. 40000 + 25000 =
     * 65000 goes to a file, while 30000 + 30000 = 60000 stays inline because the comparison is
     * strict.
     */
    final static int MAX_LOG_LENGTH = 60000;      // 最多保存日志为6万字
    @Value(value = "${jeecg.path.business}")
    private String businessPath;


    @Override
    public void saveLog(SysTheinterfaceLog log, String tenant) {
        if (SysOperationHistory.core_m_m("").equals(log.getStatusCode()))
            log.setOperationStatus("");
        else
            log.setOperationStatus("");

        // The tenant is passed into the thread explicitly because writeLog sets it there from the
        // argument; exceptions in the new thread do not reach the caller.
        Thread thread = new Thread(() -> writeLog(log, tenant));
        thread.start();
    }

    private void writeLog(SysTheinterfaceLog log, String tenant) {
        TenantContext.setTenant(tenant);

        String requiredRarameter = log.getRequiredRarameter();
        String returnRarameters = log.getReturnRarameters();

        // 超长的参数写入文件，日志中只保存文件地址
        if (MAX_LOG_LENGTH < (requiredRarameter + returnRarameters).length()) {
            JSONObject json = new JSONObject();
            json.append(DynamicTableConstant.core_m_m(""), requiredRarameter);
            json.append(SysOperationHistory.core_m_m(""), returnRarameters);

            StringBuilder builder = new StringBuilder();
            String strFile = builder.append(log.getTheInterfacelogNo())
                    .append("")
                    .append(DateUtil.format(new Date(), DynamicTableConstant.core_m_m("")))
                    .append(".txt")
                    .toString();

            builder.setLength(0);
            String strPath = builder.append(businessPath).append("").append(strFile).toString();
            FileWrite.writeReport(json.toString(), strPath);

            log.setRequiredRarameter(null);
            log.setReturnRarameters(null);
            // The stored URL uses a fixed temp/log/ prefix plus the file name, independent of
            // businessPath, which only decides where the file is written.
            log.setFileUrl("temp/log/" + strFile);

            this.save(log);
        } else {
            this.save(log);
        }
    }

    @Override
    public SysTheinterfaceLog addLog(SysInterface sysInterface, String operationMethod, String operationModule, String requiredRarameter
            , String returnRarameters, String returnmessage, String code) {
        SysTheinterfaceLog log = new SysTheinterfaceLog();
        log.setTheInterfacelogNo(sysInterface.getInterfaceNo());
        log.setSystemModule(sysInterface.getInterfaceName());
        log.setTheRequester(sysInterface.getTheRequester());
        log.setAcceptor(sysInterface.getTheAcceptor());
        log.setWayToRequest(sysInterface.getCust1());
        log.setPortSite(sysInterface.getInterfaceAddress());
        log.setOperationMethod(operationMethod);
        log.setOperationModule(operationModule);
        log.setOperationTime(new Date());
        log.setReturnMessage(returnmessage);
        log.setStatusCode(code);
        log.setRequiredRarameter(requiredRarameter);
        log.setReturnRarameters(returnRarameters);

        return log;
    }
}
