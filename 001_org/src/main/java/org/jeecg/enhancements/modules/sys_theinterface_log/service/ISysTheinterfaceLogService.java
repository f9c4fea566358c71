/*
 * Service contract for interface log records: addLog only builds a record from an interface
 * definition and call details without storing it, and saveLog stores a record for a given tenant.
 */
package org.jeecg.enhancements.modules.sys_theinterface_log.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;

/**
 * @Description: 系统接口日志
 */
public interface ISysTheinterfaceLogService extends IService<SysTheinterfaceLog> {

    SysTheinterfaceLog addLog(SysInterface sysInterface, String operationMethod, String operationModule, String requiredRarameter, String returnRarameters, String returnmessage, String code);

    /**
     * 记录接口日志
     *
     * @param log
     * @param tenant
     */
    void saveLog(SysTheinterfaceLog log, String tenant);

}
