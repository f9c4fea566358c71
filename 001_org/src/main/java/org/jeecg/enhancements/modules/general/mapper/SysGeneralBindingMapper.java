package org.jeecg.enhancements.modules.general.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.general.entity.SysGeneralBinding;

/**
 * 通用数据关联表 Mapper 接口
 */
public interface SysGeneralBindingMapper extends BaseMapper<SysGeneralBinding> {

}
