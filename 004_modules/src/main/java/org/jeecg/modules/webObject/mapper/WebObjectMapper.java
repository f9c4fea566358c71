package org.jeecg.modules.webObject.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.webObject.entity.WebObject;

/**
 * @Description: 服务项目
 */
public interface WebObjectMapper extends BaseMapper<WebObject> {

}
