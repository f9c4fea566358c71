package org.jeecg.modules.dbConf.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.dbConf.entity.DbConf;
import org.jeecg.modules.dbConf.mapper.DbConfMapper;
import org.jeecg.modules.dbConf.service.IDbConfService;
import org.springframework.stereotype.Service;

/**
 * @Description: 域名配置
 */
@Service
public class DbConfServiceImpl extends ServiceImpl<DbConfMapper, DbConf> implements IDbConfService {

}
