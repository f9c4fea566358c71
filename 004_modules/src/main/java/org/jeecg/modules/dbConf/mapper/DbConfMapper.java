package org.jeecg.modules.dbConf.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.dbConf.entity.DbConf;

/**
 * @Description: 域名配置
 */
public interface DbConfMapper extends BaseMapper<DbConf> {

}
