/*
 * Stateless utility with one static entry point. translate first fixes the set of exported field
 * names. Then, for each qualifying String field of the first row's class, it gathers the distinct
 * comma-separated values from all rows, makes one dictionary lookup for that field through
 * CommonAPI, and writes the translated text back by reflection. Rows are changed in place, and the
 * same list is returned.
 */
package org.jeecg.enhancements.modules.dict;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.system.vo.DictModel;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecgframework.poi.excel.annotation.Excel;

/**
 * 导出前的字典预翻译：导出字段中 @Excel 配置了字典（dicCode，表字典另有 dictTable、dicText）的，
 * 把字段值（逗号分隔的多个值逐个翻译）换成字典文本；字典数据按字段经 CommonAPI 批量查询，查不到的值保持原样
 */
public class DictPreTranslator {

    /**
     * A private constructor blocks instantiation, so only the static method is used.
     */
    private DictPreTranslator() {
    }

    /**
     * @param data                导出的一页数据（实体对象，原地替换字段值）
     * @param importExportConfigs 导入导出字段配置（fieldName），exportFields 为空时据此确定导出字段
     * @param exportFields        导出的字段
     * @return 翻译后的数据
     */
    public static List<?> translate(List<?> data, List<?> importExportConfigs, String[] exportFields) {
        // Returning early also protects data.get(0) below from an empty list.
        if (data == null || data.isEmpty()) {
            return data;
        }
        // Only a null exportFields falls back to the configs, so an empty array gives an empty set
        // and no field is translated. Config items are read through the bean property fieldName,
        // and importExportConfigs must then be non-null.
        Set<String> fieldNames = exportFields != null
                ? new LinkedHashSet<>(Arrays.asList(exportFields))
                : importExportConfigs.stream().map(item -> (String) BeanUtil.getProperty(item, "fieldName")).collect(Collectors.toSet());
        CommonAPI commonAPI = SpringContextUtils.getBean(CommonAPI.class);
        // Fields come from the first row's class only, so every row must be an instance of that
        // class for the reflective get and set calls.
        for (Field field : ReflectUtil.getFields(data.get(0).getClass())) {
            Excel excel = field.getAnnotation(Excel.class);
            // Only String fields are handled, because the joined text is written back into the
            // same field.
            if (excel == null || StrUtil.isEmpty(excel.dicCode()) || field.getType() != String.class || !fieldNames.contains(field.getName())) {
                continue;
            }
            Set<String> keys = new LinkedHashSet<>();
            for (Object row : data) {
                String value = (String) ReflectUtil.getFieldValue(row, field);
                if (StrUtil.isNotEmpty(value)) {
                    // Splitting trims each part and drops empty ones, so "1, 2,,1" adds 1 and 2.
                    // The set also removes repeats across rows, so each key is looked up once.
                    keys.addAll(StrUtil.split(value, ',', true, true));
                }
            }
            // Skipping here avoids a lookup when every row is empty for this field.
            if (keys.isEmpty()) {
                continue;
            }
            List<DictModel> dictModels;
            // A table dictionary receives table, text, code and the joined keys in one JSON
            // parameter. Otherwise the code dictionary is queried, and its list is picked out of
            // the returned map by dicCode.
            if (StrUtil.isNotEmpty(excel.dictTable())) {
                JSONObject param = new JSONObject();
                param.set("table", excel.dictTable());
                param.set("text", excel.dicText());
                param.set("code", excel.dicCode());
                param.set("keys", String.join(",", keys));
                dictModels = commonAPI.translateDictFromTableByKeys(param);
            } else {
                dictModels = commonAPI.translateManyDict(excel.dicCode(), String.join(",", keys)).get(excel.dicCode());
            }
            // Covers both an empty result and a map without an entry for dicCode.
            if (dictModels == null || dictModels.isEmpty()) {
                continue;
            }
            Map<String, String> texts = new LinkedHashMap<>();
            // putIfAbsent keeps the first text when the dictionary returns the same value twice.
            dictModels.forEach(m -> texts.putIfAbsent(m.getValue(), m.getText()));
            for (Object row : data) {
                String value = (String) ReflectUtil.getFieldValue(row, field);
                if (StrUtil.isNotEmpty(value)) {
                    // Keys without a text stay as they are: with texts {1=A}, the value "1, 3"
                    // becomes "A,3". The split also rewrites the value in trimmed form without
                    // empty parts.
                    ReflectUtil.setFieldValue(row, field, StrUtil.split(value, ',', true, true).stream()
                            .map(v -> texts.getOrDefault(v, v)).collect(Collectors.joining(",")));
                }
            }
        }
        // The returned list is the argument itself, now holding translated values.
        return data;
    }
}
