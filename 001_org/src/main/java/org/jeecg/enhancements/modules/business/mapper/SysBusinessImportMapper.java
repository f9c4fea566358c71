package org.jeecg.enhancements.modules.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.jeecg.enhancements.modules.business.entity.SysBusinessImport;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportDetailVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessTableVo;

/**
 * 入口配置
 *
 */
@Mapper
public interface SysBusinessImportMapper extends BaseMapper<SysBusinessImport> {
    /**
     * 获取入口配置
     */
    List<SysBusinessImportVo> getImportConfigByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 获取入口明细配置
     */
    List<SysBusinessImportDetailVo> getImportDetailConfigByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 获取业务表名
     */
    SysBusinessTableVo getBusinessTableByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 获取入口配置
     */
    List<SysBusinessImportVo> getAllImportConfigByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);
}
