/*
 * Spring service for DbInfo that takes all its CRUD behaviour from MyBatis-Plus ServiceImpl over
 * DbInfoMapper, and adds nothing of its own.
 */
package org.jeecg.modules.dbInfo.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.dbInfo.entity.DbInfo;
import org.jeecg.modules.dbInfo.mapper.DbInfoMapper;
import org.jeecg.modules.dbInfo.service.IDbInfoService;
import org.springframework.stereotype.Service;

@Service
public class DbInfoServiceImpl extends ServiceImpl<DbInfoMapper, DbInfo> implements IDbInfoService {

}
