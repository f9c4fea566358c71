package org.jeecg.modules.dbPhone.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.dbPhone.entity.DbPhone;

/**
 * @Description: 电话去重复表
 */
public interface IDbPhoneService extends IService<DbPhone> {

}
