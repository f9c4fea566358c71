package org.jeecg.enhancements.modules.sys_theinterface_log.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;

/**
 * @Description: 系统接口日志
 */
public interface SysTheinterfaceLogMapper extends BaseMapper<SysTheinterfaceLog> {

}
