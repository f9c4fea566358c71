/*
 * Service contract for DbInfo, with only MyBatis-Plus's generic IService operations.
 */
package org.jeecg.modules.dbInfo.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.dbInfo.entity.DbInfo;

public interface IDbInfoService extends IService<DbInfo> {
}
