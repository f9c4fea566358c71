package org.jeecg.modules.webObject.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.webObject.entity.WebObject;

/**
 * @Description: 服务项目
 */
public interface IWebObjectService extends IService<WebObject> {

}
