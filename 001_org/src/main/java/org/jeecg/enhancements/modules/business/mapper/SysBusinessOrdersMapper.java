package org.jeecg.enhancements.modules.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;

/**
 * <p>
 * 业务字段排序 Mapper 接口
 * </p>
 */
public interface SysBusinessOrdersMapper extends BaseMapper<SysBusinessOrders> {

    /**
     * 根据配置名称获取排序数据
     */
    List<SysBusinessOrders> getSortDataByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 根据配置名称获取表排序数据
     */
    SysBusinessOrders getTableSortDataByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 获取字典配置
     */
    List<Map<String, Object>> getSimpleFieldDictConfig(@Param("className") String className, @Param("tenantId") String tenantId);

    /**
     * 根据配置名称获取导出排序数据
     */
    SysBusinessOrders getExportSortDataByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);

    /**
     * 获取字典配置
     */
    List<Map<String, Object>> getFieldDictConfigByTenantId(@Param("className") String className, @Param("tenantId") String tenantId);

    /**
     * 根据配置名称获取导入排序数据
     */
    SysBusinessOrders getImportSortDataByConfigName(@Param("configName") String configName, @Param("tenantId") String tenantId);


}
