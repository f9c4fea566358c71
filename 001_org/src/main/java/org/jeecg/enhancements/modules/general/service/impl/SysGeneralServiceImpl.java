/*
 * Maintains and reads many-to-many bindings between a record of an origin table and rows of
 * configured join tables. Both methods first fetch the origin table's join configuration from
 * ICoreSysBaseAPI, which supplies a resolved table name and a list of JoinConfig maps.
 * setNewBinding rewrites one record's binding rows from JSON-array field values through the
 * binding service. queryDataList loads the bound join rows for many records through
 * SysGeneralMapper, camel-cases and dictionary-fills them, and groups them under each field name.
 */
package org.jeecg.enhancements.modules.general.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.flow.context.ErrorMapContext;
import org.jeecg.enhancements.ICoreSysBaseAPI;
import org.jeecg.enhancements.modules.dict.IDictService;
import org.jeecg.enhancements.modules.general.entity.SysGeneralBinding;
import org.jeecg.enhancements.modules.general.mapper.SysGeneralMapper;
import org.jeecg.enhancements.modules.general.service.ISysGeneralBindingService;
import org.jeecg.enhancements.modules.general.service.ISysGeneralService;
import org.jeecg.enhancements.modules.general.vo.JoinConfig;
import org.springframework.stereotype.Service;

/**
 * 通用数据关联服务实现
 *
 */
@Service
public class SysGeneralServiceImpl implements ISysGeneralService {

    @Resource
    private ICoreSysBaseAPI coreSysBaseAPI;

    @Resource
    private IDictService dictService;

    @Resource
    private ISysGeneralBindingService bindingService;

    /**
     * Mapper whose queryJoinDataList fetches join rows for a batch of origin ids in one query.
     */
    @Resource
    private SysGeneralMapper sysGeneralMapper;

    @Override
    public void setNewBinding(String oriTableName, Object object) {
        // The configuration map carries the resolved origin table name and a list of per-field
        // join configs, each converted to a JoinConfig bean below.
        Map<String, Object> parseJoinEntity = coreSysBaseAPI.getJoinConfigList(oriTableName);
        String finalOriTableName = (String) parseJoinEntity.get(MgServerException.core_m_m(""));
        List<Map<String, Object>> joinConfigs = (List<Map<String, Object>>) parseJoinEntity.get(ErrorMapContext.core_m_m(""));
        List<JoinConfig> joinConfigList = joinConfigs.stream().map(jc -> BeanUtil.toBean(jc, JoinConfig.class)).toList();
        // The record's id is read reflectively, and toString throws NullPointerException if it is
        // null, so the record must already have its id.
        String oriId = BeanUtil.getFieldValue(object, "").toString();
        // One wrapper is reused for every config, so the clear() call is needed to drop the
        // previous config's conditions before new ones are added.
        QueryWrapper<SysGeneralBinding> queryWrapper = new QueryWrapper<>();
        for (JoinConfig joinConfig: joinConfigList) {
            String fieldName = joinConfig.getFieldName();
            queryWrapper.clear();
            queryWrapper.lambda().eq(SysGeneralBinding::getOriTableName, finalOriTableName)
                    .eq(SysGeneralBinding::getJoinTableName, joinConfig.getJoinTableName())
                    .eq(SysGeneralBinding::getOriId, oriId);
            // Old bindings are deleted before the field value is checked, so a null or empty field
            // clears that config's bindings instead of leaving stale rows.
            bindingService.remove(queryWrapper);
            Object obj = BeanUtil.getFieldValue(object, fieldName);
            if (obj == null) {
                continue;
            }
            if ("".equals(obj)) {
                continue;
            }
            // The field must hold JSON array text; for example ["7","9"] yields two binding rows
            // with join ids 7 and 9, and repeated ids are each saved as their own row.
            List<Object> selectIds = JSONArray.parseArray(obj.toString());
            for (Object id: selectIds) {
                SysGeneralBinding sysGeneralBinding = new SysGeneralBinding();
                sysGeneralBinding.setOriTableName(finalOriTableName);
                sysGeneralBinding.setJoinTableName(joinConfig.getJoinTableName());
                sysGeneralBinding.setOriId(oriId);
                sysGeneralBinding.setJoinId(id.toString());
                bindingService.save(sysGeneralBinding);
            }
        }
    }

    @Override
    public Map<String, Object> queryDataList(String oriTableName, List<Object> oriBeans) throws ClassNotFoundException {
        // Resolves the configuration the same way as setNewBinding. The result maps each
        // configured field name to a description of its join data, and a repeated field name
        // overwrites the earlier entry.
        Map<String, Object> parseJoinEntity = coreSysBaseAPI.getJoinConfigList(oriTableName);
        String finalOriTableName = (String) parseJoinEntity.get(MgServerException.core_m_m(""));
        List<Map<String, Object>> joinConfigs = (List<Map<String, Object>>) parseJoinEntity.get(ErrorMapContext.core_m_m(""));
        List<JoinConfig> joinConfigList = joinConfigs.stream().map(jc -> BeanUtil.toBean(jc, JoinConfig.class)).toList();
        Map<String, Object> resultMap = new HashMap<>();
        for(JoinConfig joinConfig: joinConfigList) {
            String joinTableName = joinConfig.getJoinTableName();
            String joinEntityName = joinConfig.getJoinFieldName();
            String fieldName = joinConfig.getFieldName();
            // The entity class is loaded before the empty check, so an unknown class name throws
            // ClassNotFoundException even when oriBeans is empty.
            Class<?> entityClass = Class.forName(joinConfig.getJoinEntityClass());
            Map<String, Object> fieldDataMap = new HashMap<>();
            // With no origin records no query runs, and the entry is filled with an empty data
            // map.
            if (oriBeans.isEmpty()) {
                fieldDataMap.put(MgServerException.core_m_m(""), joinEntityName);
                fieldDataMap.put(ErrorMapContext.core_m_m(""), joinConfig.getJoinTableName());
                fieldDataMap.put(MgServerException.core_m_m(""), new HashMap<>());
                resultMap.put(fieldName, fieldDataMap);
                continue;
            }
            // Ids are read reflectively from each bean, so every bean needs a non-null id value.
            List<String> oriIds = oriBeans.stream().map(
                    value -> BeanUtil.getFieldValue(value, "").toString()).toList();
            List<Map<String, Object>> beans = sysGeneralMapper.queryJoinDataList(finalOriTableName, joinTableName, oriIds);
            // Row keys are converted with hutool's toCamelCase before dictionary filling; for
            // example join_table_name becomes joinTableName.
            List<Map<String, Object>> resBean = beans.stream().map(bean -> {
                Map<String, Object> camelBean = new HashMap<>();
                Map<String, Object> transBean = BeanUtil.beanToMap(bean);
                for (Map.Entry<String, Object> entry : transBean.entrySet()) {
                    String fieldKey = StrUtil.toCamelCase(entry.getKey());
                    camelBean.put(fieldKey, entry.getValue());
                }
                return camelBean;
            }).toList();
            // Dictionary values are filled using the configured entity class. In the grouping
            // below, groupingBy throws on a null group key, and Collectors.toMap throws
            // IllegalStateException when two rows in one group share an inner key.
            List<?> resultObject = dictService.fillDataWithDict(resBean, entityClass, false);
            // 先分组，组内再按键映射为对象
            Map<String, Map<String, Map<String, Object>>> resultMapObject =
                    resultObject.stream().map(obj -> BeanUtil.beanToMap(obj))
                            .collect(Collectors.groupingBy(obj -> obj.get(ErrorMapContext.core_m_m("")).toString(),
                                    Collectors.toMap(m -> m.get("").toString(), m -> m)));
            fieldDataMap.put(ErrorMapContext.core_m_m(""), joinEntityName);
            fieldDataMap.put(MgServerException.core_m_m(""), joinConfig.getJoinTableName());
            fieldDataMap.put(ErrorMapContext.core_m_m(""), resultMapObject);
            resultMap.put(fieldName, fieldDataMap);
        }
        // When the configuration lists no join fields, the loop never runs and the map is returned
        // empty.
        return resultMap;
    }
}
