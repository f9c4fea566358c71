/*
 * Declares data access for response message config rows: besides the inherited MyBatis-Plus CRUD,
 * one lookup by numeric code and one paged listing, each taking a tenant id explicitly.
 */
package org.jeecg.enhancements.modules.sys_response_msg_config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;

/**
 * 返回值对应信息配置表 Mapper 接口
 *
 */
public interface SysResponseMsgConfigMapper extends BaseMapper<SysResponseMsgConfig> {
    SysResponseMsgConfig getRespConfigByCode(@Param("code") int code, @Param("tenantId") String tenantId);

    IPage<SysResponseMsgConfig> listByTenant(IPage<SysResponseMsgConfig> page, @Param("tenantId") String tenantId, @Param("params") Map<String, Object> params);
}
