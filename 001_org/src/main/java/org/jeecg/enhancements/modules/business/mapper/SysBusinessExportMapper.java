package org.jeecg.enhancements.modules.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.jeecg.enhancements.modules.business.entity.SysBusinessExport;
import org.jeecg.enhancements.modules.business.vo.SysBusinessExportVo;

/**
 * 出口配置
 *
 */
@Mapper
public interface SysBusinessExportMapper extends BaseMapper<SysBusinessExport> {

    /**
     * 获取出口配置
     */
    List<SysBusinessExportVo> getAllExportConfigByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 获取出口配置
     */
    List<SysBusinessExportVo> getExportConfigByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

}
