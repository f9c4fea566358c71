package org.jeecg.modules.owParam.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.owParam.entity.OwParam;

/**
 * @Description: 参数表
 */
public interface IOwParamService extends IService<OwParam> {

}
