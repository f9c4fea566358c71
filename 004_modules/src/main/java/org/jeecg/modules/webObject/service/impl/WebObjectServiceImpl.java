package org.jeecg.modules.webObject.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.webObject.entity.WebObject;
import org.jeecg.modules.webObject.mapper.WebObjectMapper;
import org.jeecg.modules.webObject.service.IWebObjectService;
import org.springframework.stereotype.Service;

/**
 * @Description: 服务项目
 */
@Service
public class WebObjectServiceImpl extends ServiceImpl<WebObjectMapper, WebObject> implements IWebObjectService {

}
