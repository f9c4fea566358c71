package org.jeecg.enhancements.modules.general.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.enhancements.modules.general.entity.SysGeneralBinding;
import org.jeecg.enhancements.modules.general.mapper.SysGeneralBindingMapper;
import org.jeecg.enhancements.modules.general.service.ISysGeneralBindingService;
import org.springframework.stereotype.Service;

/**
 * 通用数据关联表 服务实现类
 */
@Service
public class SysGeneralBindingServiceImpl extends ServiceImpl<SysGeneralBindingMapper, SysGeneralBinding> implements ISysGeneralBindingService {

}
