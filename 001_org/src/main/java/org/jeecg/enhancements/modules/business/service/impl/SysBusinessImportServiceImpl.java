/*
 * Loads a tenant's import field configuration and its detail rows, and orders both by the same
 * import sort record. The three list methods read rows for the config name and the tenant from
 * TenantContext, then fetch the import sort record through the orders service. They write each
 * field's position into importIndex and sort ascending; fields absent from the record get 999.
 * getBusinessTableByConfigName is a direct mapper lookup with no ordering.
 */
package org.jeecg.enhancements.modules.business.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jeecg.common.config.TenantContext;
import org.jeecg.enhancements.modules.business.entity.SysBusinessImport;
import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessImportMapper;
import org.jeecg.enhancements.modules.business.service.ISysBusinessImportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessOrdersService;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportDetailVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessTableVo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 入口配置
 *
 */
@Service
public class SysBusinessImportServiceImpl extends ServiceImpl<SysBusinessImportMapper, SysBusinessImport> implements ISysBusinessImportService {
    /**
     * Provides the import sort record used by both the main and the detail lists, so one
     * sortOrders map orders them all.
     */
    @Autowired
    ISysBusinessOrdersService sysBusinessOrdersService;

    /**
     * 获取所有入口配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessImportVo> getAllImportConfigByConfigName(String configName) {
        List<SysBusinessImportVo> sysBusinessImportVoList = this.baseMapper.getAllImportConfigByConfigName(configName, TenantContext.getTenant());
        SysBusinessOrders orders = sysBusinessOrdersService.getImportSortDataByConfigName(configName, TenantContext.getTenant());
        // A missing record becomes an empty map, so every row gets 999 and the stable sort returns
        // the rows in query order.
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessImportVo vo : sysBusinessImportVoList) {
            // 未配置排序的字段排在最后
            vo.setImportIndex(sortData.getOrDefault(vo.getFieldName(), 999));
        }
        // Sorts in place; with sortData {code=1} and fields name, code, the result is code (1),
        // then name (999).
        sysBusinessImportVoList.sort(Comparator.comparing(SysBusinessImportVo::getImportIndex));
        return sysBusinessImportVoList;
    }

    /**
     * 获取入口明细配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessImportDetailVo> getImportDetailConfigByConfigName(String configName) {
        List<SysBusinessImportDetailVo> sysBusinessImportDetailVoList = this.baseMapper.getImportDetailConfigByConfigName(configName, TenantContext.getTenant());
        SysBusinessOrders orders = sysBusinessOrdersService.getImportSortDataByConfigName(configName, TenantContext.getTenant());
        // Detail rows are looked up by fieldName in the same map as the main import rows, so a
        // field name found in both lists gets the same position in each.
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessImportDetailVo vo : sysBusinessImportDetailVoList) {
            vo.setImportIndex(sortData.getOrDefault(vo.getFieldName(), 999));
        }
        sysBusinessImportDetailVoList.sort(Comparator.comparing(SysBusinessImportDetailVo::getImportIndex));
        return sysBusinessImportDetailVoList;
    }

    /**
     * 获取入口配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessImportVo> getImportConfigByConfigName(String configName) {
        String tenantId = TenantContext.getTenant();
        List<SysBusinessImportVo> sysBusinessImportVoList = baseMapper.getImportConfigByConfigName(configName, tenantId);
        SysBusinessOrders orders = sysBusinessOrdersService.getImportSortDataByConfigName(configName, TenantContext.getTenant());
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessImportVo vo : sysBusinessImportVoList) {
            // Same fallback of 999 as in the other two methods, so unconfigured fields come after
            // the configured ones.
            vo.setImportIndex(sortData.getOrDefault(vo.getFieldName(), 999));
        }
        sysBusinessImportVoList.sort(Comparator.comparing(SysBusinessImportVo::getImportIndex));
        return sysBusinessImportVoList;
    }

    /**
     * 获取业务表名
     */
    @Override
    public SysBusinessTableVo getBusinessTableByConfigName(String configName) {
        // Returns the mapper's single row for the config and the current tenant as is, without
        // consulting the sort record.
        return baseMapper.getBusinessTableByConfigName(configName, TenantContext.getTenant());
    }
}
