/*
 * MyBatis-Plus mapper for DbInfo rows; it adds nothing to BaseMapper.
 */
package org.jeecg.modules.dbInfo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.dbInfo.entity.DbInfo;

public interface DbInfoMapper extends BaseMapper<DbInfo> {
}
