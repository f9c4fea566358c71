package org.jeecg.modules.owParam.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.owParam.entity.OwParam;
import org.jeecg.modules.owParam.mapper.OwParamMapper;
import org.jeecg.modules.owParam.service.IOwParamService;
import org.springframework.stereotype.Service;

/**
 * @Description: 参数表
 */
@Service
public class OwParamServiceImpl extends ServiceImpl<OwParamMapper, OwParam> implements IOwParamService {

}
