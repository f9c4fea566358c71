package org.jeecg.enhancements.modules.sys_interface.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;

/**
 * 【接口配置】
 *
 */
public interface SysInterfaceMapper extends BaseMapper<SysInterface> {

}
