/*
 * Loads a tenant's export field configuration and puts it in display order. Each method reads rows
 * for the config name and the tenant from TenantContext, then fetches that config's export sort
 * record through the orders service. It writes each field's position into exportIndex and sorts
 * the rows ascending. The two methods differ only in which mapper query supplies the rows.
 */
package org.jeecg.enhancements.modules.business.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jeecg.common.config.TenantContext;
import org.jeecg.enhancements.modules.business.entity.SysBusinessExport;
import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessExportMapper;
import org.jeecg.enhancements.modules.business.service.ISysBusinessExportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessOrdersService;
import org.jeecg.enhancements.modules.business.vo.SysBusinessExportVo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 出口配置
 *
 */
@Service
public class SysBusinessExportServiceImpl extends ServiceImpl<SysBusinessExportMapper, SysBusinessExport> implements ISysBusinessExportService {
    /**
     * Supplies the per-tenant export sort record, whose sortOrders map gives each field name its
     * position.
     */
    @Autowired
    ISysBusinessOrdersService sysBusinessOrdersService;
    /**
     * 获取出口配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessExportVo> getExportConfigByConfigName(String configName) {
        List<SysBusinessExportVo> sysBusinessExportVoList = this.baseMapper.getExportConfigByConfigName(configName, TenantContext.getTenant());
        // 使用表排序配置的字段排序，未配置的字段使用默认值
        SysBusinessOrders orders = sysBusinessOrdersService.getExportSortDataByConfigName(configName, TenantContext.getTenant());
        // With no sort record, the empty map makes every field fall back to 999, so the stable
        // sort leaves the rows in query order.
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessExportVo vo : sysBusinessExportVoList) {
            // Example: sortData {name=1, code=2} with fields code, age, name gives indexes 2, 999,
            // 1.
            vo.setExportIndex(sortData.getOrDefault(vo.getFieldName(), 999));
        }
        // Sorts in place, ascending, so the previous example yields name, code, age; List.sort is
        // stable, so fields sharing 999 keep their query order.
        sysBusinessExportVoList.sort(Comparator.comparing(SysBusinessExportVo::getExportIndex));
        return sysBusinessExportVoList;
    }


    /**
     * 获取所有出口配置，sortData改为字段的Map集合
     */
    @Override
    public List<SysBusinessExportVo> getAllExportConfigByConfigName(String configName) {
        // Same steps as the method above, applied to the rows from the mapper's all-config query.
        List<SysBusinessExportVo> sysBusinessExportVoList = this.baseMapper.getAllExportConfigByConfigName(configName, TenantContext.getTenant());
        SysBusinessOrders orders = sysBusinessOrdersService.getExportSortDataByConfigName(configName, TenantContext.getTenant());
        Map<String, Integer> sortData = orders == null ? Map.of() :orders.getSortOrders();
        for (SysBusinessExportVo vo : sysBusinessExportVoList) {
            vo.setExportIndex(sortData.getOrDefault(vo.getFieldName(), 999));
        }
        sysBusinessExportVoList.sort(Comparator.comparing(SysBusinessExportVo::getExportIndex));
        return sysBusinessExportVoList;
    }
}
