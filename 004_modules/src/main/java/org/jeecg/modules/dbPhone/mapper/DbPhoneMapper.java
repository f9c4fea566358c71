package org.jeecg.modules.dbPhone.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.dbPhone.entity.DbPhone;

/**
 * @Description: 电话去重复表
 */
public interface DbPhoneMapper extends BaseMapper<DbPhone> {

}
