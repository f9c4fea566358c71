/*
 * Stores and reads per-configuration ordering maps (string keys to integer positions) for a
 * business table, one database row per sort type and tenant, through the MyBatis-Plus mapper
 * inherited from ServiceImpl. Readers fetch rows for a config name and tenant and either return
 * one row's map or spread each row's map into the matching slot of a SortDataVO. The writer works
 * the other way, turning a SortDataVO back into rows by inserting or updating them. Overloads
 * without a tenant argument take the tenant from TenantContext and delegate.
 */
package org.jeecg.enhancements.modules.business.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jeecg.common.config.TenantContext;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.config.mybatis.ChangeRecord;
import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessOrdersMapper;
import org.jeecg.enhancements.modules.business.service.ISysBusinessOrdersService;
import org.jeecg.enhancements.modules.business.vo.SortDataVO;
import org.springframework.stereotype.Service;

@Service
public class SysBusinessOrdersServiceImpl extends ServiceImpl<SysBusinessOrdersMapper, SysBusinessOrders> implements ISysBusinessOrdersService {

    /**
     * Returns null rather than an empty map when the mapper finds no row, so callers must
     * null-check before reading the orders.
     */
    @Override
    public Map<String, Integer> getTableOrdersByConfig(String configName, String tenantId) {
        SysBusinessOrders sortData = baseMapper.getTableSortDataByConfigName(configName, tenantId);
        if (sortData != null) {
            return sortData.getSortOrders();
        } else {
            return null;
        }
    }

    @Override
    public SortDataVO getSortDataByConfigName(String configName, String tenantId) {
        // 先获取数据，在返回
        List<SysBusinessOrders> sortData = baseMapper.getSortDataByConfigName(configName, tenantId);
        // Starts with an empty VO, so any slot whose sort type has no row stays unset.
        SortDataVO result = new SortDataVO();
        // Each row's sort type is compared against keys from core_m_m and its map is copied into
        // the first slot whose key matches; rows with unmatched types are ignored. A later row
        // matching the same slot overwrites an earlier one.
        for (SysBusinessOrders order : sortData) {
            String sortType = order.getSortType();
            if (sortType.equals(ChangeRecord.core_m_m(""))) {
                result.setQuerySort(order.getSortOrders());
            } else if (sortType.equals(SysOperationHistory.core_m_m(""))) {
                result.setFieldSort(order.getSortOrders());
            } else if (sortType.equals(ChangeRecord.core_m_m(""))) {
                result.setImportSort(order.getSortOrders());
            } else if (sortType.equals(SysOperationHistory.core_m_m(""))) {
                result.setExportSort(order.getSortOrders());
            } else if (sortType.equals(ChangeRecord.core_m_m(""))) {
                result.setFormSort(order.getSortOrders());
            } else if (sortType.equals(SysOperationHistory.core_m_m(""))) {
                result.setBusinessButtonSort(order.getSortOrders());
            } else if (sortType.equals(ChangeRecord.core_m_m(""))) {
                result.setActionButtonSort(order.getSortOrders());
            } else if (sortType.equals(SysOperationHistory.core_m_m(""))) {
                result.setMoreButtonSort(order.getSortOrders());
            }
        }
        return result;
    }

    /**
     * Uses the tenant bound to the current context; if none is bound, the delegate receives
     * whatever getTenant returns.
     */
    @Override
    public void setFullSortData(SortDataVO sortData, String configName) {
        setFullSortData(sortData, configName, TenantContext.getTenant());
    }

    /**
     * Deletes every row matching all three fields; when none match, nothing is removed and no
     * error is raised.
     */
    @Override
    public void deleteTenantOrderConfig(String configName, String sortType, String tenantId) {
        LambdaQueryWrapper<SysBusinessOrders> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SysBusinessOrders::getConfigName, configName);
        wrapper.eq(SysBusinessOrders::getSortType, sortType);
        wrapper.eq(SysBusinessOrders::getTenantId, tenantId);

        baseMapper.delete(wrapper);
    }

    @Override
    public boolean hasTenantOrderConfig(String configName, String sortType, String tenantId) {
        LambdaQueryWrapper<SysBusinessOrders> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SysBusinessOrders::getConfigName, configName);
        wrapper.eq(SysBusinessOrders::getSortType, sortType);
        wrapper.eq(SysBusinessOrders::getTenantId, tenantId);

        // True when one or more rows match, so duplicates for the same config, type and tenant
        // still count as present.
        return baseMapper.selectCount(wrapper) > 0;
    }

    @Override
    public SortDataVO getSortDataByConfigName(String configName) {
        return getSortDataByConfigName(configName, TenantContext.getTenant());
    }

    @Override
    public SysBusinessOrders getExportSortDataByConfigName(String configName, String tenantId) {
        return baseMapper.getExportSortDataByConfigName(configName, tenantId);
    }

    @Override
    public SysBusinessOrders getImportSortDataByConfigName(String configName, String tenantId) {
        return baseMapper.getImportSortDataByConfigName(configName, tenantId);
    }

    /**
     * Upserts each ordering map from the VO. The VO is flattened to a property map, and each
     * property name is matched against core_m_m keys to pick its sort type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFullSortData(SortDataVO sortData, String configName, String tenantId) {
        // 获取现有数据，按类型分组处理
        List<SysBusinessOrders> existingData = baseMapper.getSortDataByConfigName(configName, tenantId);
        // The merge function keeps the first row when two rows share a sort type; for example,
        // rows A then B of the same type leave only A in the map, so B is never updated here.
        Map<String, SysBusinessOrders> existingMap = existingData.stream()
            .collect(Collectors.toMap(SysBusinessOrders::getSortType, order -> order, (v1, v2) -> v1));

        // 使用 map 结构来统一处理
        Map<String, Object> sortMap = BeanUtil.beanToMap(sortData);
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Null or non-map properties are skipped, so leaving a slot of the VO unset leaves its
            // stored row untouched instead of clearing it.
            if (value instanceof Map) {
                String sortType = null;
                if (key.equals(ChangeRecord.core_m_m(""))) {
                    sortType = ChangeRecord.core_m_m("");
                } else if (key.equals(SysOperationHistory.core_m_m(""))) {
                    sortType = SysOperationHistory.core_m_m("");
                } else if (key.equals(ChangeRecord.core_m_m(""))) {
                    sortType = ChangeRecord.core_m_m("");
                } else if (key.equals(SysOperationHistory.core_m_m(""))) {
                    sortType = SysOperationHistory.core_m_m("");
                } else if (key.equals(ChangeRecord.core_m_m(""))) {
                    sortType = ChangeRecord.core_m_m("");
                } else if (key.equals(SysOperationHistory.core_m_m(""))) {
                    sortType = SysOperationHistory.core_m_m("");
                } else if (key.equals(ChangeRecord.core_m_m(""))) {
                    sortType = ChangeRecord.core_m_m("");
                } else if (key.equals(SysOperationHistory.core_m_m(""))) {
                    sortType = SysOperationHistory.core_m_m("");
                }

                // Properties whose names match no key leave sortType null and are not persisted.
                if (sortType != null) {
                    SysBusinessOrders existingOrder = existingMap.get(sortType);
                    // No row of this type exists for the config, so a fresh row is inserted under
                    // the requested tenant.
                    if (existingOrder == null) {
                        SysBusinessOrders orderData = new SysBusinessOrders();
                        orderData.setConfigName(configName);
                        orderData.setSortType(sortType);
                        orderData.setSortOrders((Map<String, Integer>) value);
                        orderData.setTenantId(tenantId);
                        baseMapper.insert(orderData);
                    } else {
                        // 如果存在但是不是同一个租户下的，那么复制一份
                        if(!existingOrder.getTenantId().equals(tenantId)){
                            // Clearing the id makes insert create a new row instead of changing
                            // the other tenant's row. For example, a row with id 5 owned by tenant
                            // t1, saved for tenant t2, yields a new t2 row while row 5 keeps its
                            // t1 data.
                            existingOrder.setId(null);
                            existingOrder.setTenantId(tenantId);
                            existingOrder.setSortOrders((Map<String, Integer>) value);
                            baseMapper.insert(existingOrder);
                        } else {
                            // Same tenant: the row keeps its id and only its orders are replaced
                            // through updateById.
                            existingOrder.setSortOrders((Map<String, Integer>) value);
                            baseMapper.updateById(existingOrder);
                        }
                    }
                }
            }
        }
    }

}
