package org.jeecg.modules.dbConf.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.dbConf.entity.DbConf;

/**
 * @Description: 域名配置
 */
public interface IDbConfService extends IService<DbConf> {

}
