package org.jeecg.enhancements.modules.general.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.general.entity.SysGeneralBinding;

/**
 * 通用数据关联表 服务类
 */
public interface ISysGeneralBindingService extends IService<SysGeneralBinding> {

}
