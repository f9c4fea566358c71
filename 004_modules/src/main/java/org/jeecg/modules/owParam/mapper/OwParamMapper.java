package org.jeecg.modules.owParam.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.owParam.entity.OwParam;

/**
 * @Description: 参数表
 */
public interface OwParamMapper extends BaseMapper<OwParam> {

}
