package org.jeecg.enhancements.modules.business.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Map;

import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;
import org.jeecg.enhancements.modules.business.vo.SortDataVO;

/**
 * 业务字段排序
 */
public interface ISysBusinessOrdersService extends IService<SysBusinessOrders> {

    /**
     * 根据租户和表获取排序配置
     */
    Map<String, Integer> getTableOrdersByConfig(String configName, String tenantId);

    /**
     * 检查租户是否已有表排序配置
     */
    boolean hasTenantOrderConfig(String configName, String sortType, String tenantId);

    /**
     * 根据配置名称和租户ID获取排序数据
     */
    SortDataVO getSortDataByConfigName(String configName, String tenantId);

    /**
     * 根据配置名称和租户ID获取导入排序数据
     */
    SysBusinessOrders getImportSortDataByConfigName(String configName, String tenantId);

    /**
     * 根据配置名称和租户ID获取导出排序数据
     */
    SysBusinessOrders getExportSortDataByConfigName(String configName, String tenantId);

    /**
     * 根据配置名称获取排序数据
     */
    SortDataVO getSortDataByConfigName(String configName);


    /**
     * 删除表排序配置
     */
    void deleteTenantOrderConfig(String configName, String sortType, String tenantId);

    /**
     * 设置完整排序数据
     */
    void setFullSortData(SortDataVO fullSortData, String configName, String tenantId);

    /**
     * 设置完整排序数据
     */
    void setFullSortData(SortDataVO fullSortData, String configName);
}
