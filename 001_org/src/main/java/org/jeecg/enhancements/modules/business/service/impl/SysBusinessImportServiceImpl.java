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
     * Supplies the import-side field order, which is read separately from the export order.
     */
    @Autowired
    ISysBusinessOrdersService sysBusinessOrdersService;

    /**
     * 获取所有入口配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessImportVo> getAllImportConfigByConfigName(String configName) {
        List<SysBusinessImportVo> sysBusinessImportVoList = this.baseMapper.getAllImportConfigByConfigName(configName, TenantContext.getTenant());
        // Both the config rows and their order are looked up for the current tenant from
        // TenantContext.
        SysBusinessOrders orders = sysBusinessOrdersService.getImportSortDataByConfigName(configName, TenantContext.getTenant());
        // No saved import order means an empty map, and every field falls to index 999.
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessImportVo vo : sysBusinessImportVoList) {
            // Fields not in the saved order get 999 and land after configured ones below that;
            // e.g. {qty=1} puts qty first and the others after it in query order.
            vo.setImportIndex(sortData.getOrDefault(vo.getFieldName(), 999));
        }
        // In-place sort of the mapper's list; fields with equal indices keep the order the mapper
        // returned.
        sysBusinessImportVoList.sort(Comparator.comparing(SysBusinessImportVo::getImportIndex));
        return sysBusinessImportVoList;
    }

    /**
     * 获取入口明细配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessImportDetailVo> getImportDetailConfigByConfigName(String configName) {
        // Detail rows are ordered by the same import sort data as the import config for this name.
        List<SysBusinessImportDetailVo> sysBusinessImportDetailVoList = this.baseMapper.getImportDetailConfigByConfigName(configName, TenantContext.getTenant());
        SysBusinessOrders orders = sysBusinessOrdersService.getImportSortDataByConfigName(configName, TenantContext.getTenant());
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessImportDetailVo vo : sysBusinessImportDetailVoList) {
            // Same 999 default as above, so unlisted detail fields go last.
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
        // No ordering is applied here; the mapper's single result is returned directly and is null
        // when no row matches.
        return baseMapper.getBusinessTableByConfigName(configName, TenantContext.getTenant());
    }
}
