package org.jeecg.modules.dbPhone.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.dbPhone.entity.DbPhone;
import org.jeecg.modules.dbPhone.mapper.DbPhoneMapper;
import org.jeecg.modules.dbPhone.service.IDbPhoneService;
import org.springframework.stereotype.Service;

/**
 * @Description: 电话去重复表
 */
@Service
public class DbPhoneServiceImpl extends ServiceImpl<DbPhoneMapper, DbPhone> implements IDbPhoneService {

}
