/*
 * Turns a bound entity object and request parameters into a MyBatis-Plus QueryWrapper. The
 * entity's properties are first mapped to column names. For each property, the _begin and _end
 * parameters add ge and le bounds, and a non-empty field value adds one condition, inferred from
 * wildcard and separator patterns unless a rule map names the rule. Sort columns from the column
 * and order parameters are added last, and only names that resolve to a mapped property or column
 * are used.
 */
package org.jeecg.common.system.query;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询条件生成器: 由实体对象 (请求参数绑定而来) 和请求参数生成 QueryWrapper
 * <ul>
 * <li>实体中非空的字段: 默认等于; 文本值 "*x*" 包含, "*x" 以 x 结尾, "x*" 以 x 开头, "!x" 不等于, "a,b" 在其中。
 * ruleMap (字段名 → 规则) 可指定字段的规则。</li>
 * <li>参数 字段名_begin / 字段名_end: 大于等于 / 小于等于 (只有日期的结束值取到当天末尾)。</li>
 * <li>参数 column (字段名, 多个用逗号分隔) 和 order (asc, 其他为 desc): 排序; 不是实体字段的忽略。</li>
 * </ul>
 * 列名取自实体 (MyBatis-Plus 的映射, 没有映射时驼峰转下划线), 值都作为参数绑定。
 * 分页与系统参数 (pageNo、pageSize、column、order、_t、field) 不作条件。
 */
public class QueryGenerator {

    private static final Logger log = LoggerFactory.getLogger(QueryGenerator.class);

    private static final String BEGIN = "_begin";
    private static final String END = "_end";
    private static final String DICT_TEXT_SUFFIX = "_dictText";
    /**
     * Checked against property names, so an entity field with one of these names never gets a
     * condition or a range.
     */
    private static final Set<String> SYSTEM_PARAMS = Set.of("pageNo", "pageSize", "column", "order", "_t", "field");

    /**
     * 生成查询条件
     *
     * @param searchObj    查询对象
     * @param parameterMap 请求参数
     */
    public static <T> QueryWrapper<T> initQueryWrapper(T searchObj, Map<String, String[]> parameterMap) {
        return initQueryWrapper(searchObj, parameterMap, null);
    }

    /**
     * 生成查询条件
     *
     * @param searchObj    查询对象
     * @param parameterMap 请求参数
     * @param ruleMap      字段名 → 查询规则, 可为空
     */
    public static <T> QueryWrapper<T> initQueryWrapper(T searchObj, Map<String, String[]> parameterMap, Map<String, QueryRuleEnum> ruleMap) {
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        // A null object gives an empty wrapper; range and sort parameters are then ignored too.
        if (searchObj == null) {
            return queryWrapper;
        }
        Map<String, String[]> params = parameterMap == null ? Map.of() : parameterMap;
        Map<String, Field> fields = new LinkedHashMap<>();
        // columns also fills fields, so both maps share the same property names and the field
        // lookup below always finds one.
        Map<String, String> columns = columns(searchObj.getClass(), fields);
        for (Map.Entry<String, String> entry : columns.entrySet()) {
            String property = entry.getKey();
            String column = entry.getValue();
            if (SYSTEM_PARAMS.contains(property)) {
                continue;
            }
            Field field = fields.get(property);
            // Ranges apply whatever the field holds, primitive fields included: age_begin=18 on an
            // Integer age adds age >= 18.
            String begin = param(params, property + BEGIN);
            if (begin != null) {
                queryWrapper.ge(column, rangeValue(field.getType(), begin, false));
            }
            String end = param(params, property + END);
            if (end != null) {
                queryWrapper.le(column, rangeValue(field.getType(), end, true));
            }
            // Primitive fields are skipped because their default 0 or false is never null and
            // would always add a condition.
            if (field.getType().isPrimitive()) {
                continue;
            }
            Object value = ReflectUtil.getFieldValue(searchObj, field);
            // Null values and blank strings add no condition.
            if (value == null || value instanceof String text && text.trim().isEmpty()) {
                continue;
            }
            QueryRuleEnum rule = null;
            if (ruleMap != null) {
                // The rule map is looked up by property name first, then by column name.
                rule = ruleMap.containsKey(property) ? ruleMap.get(property) : ruleMap.get(column);
            }
            addCondition(queryWrapper, column, value, rule);
        }
        addOrder(queryWrapper, columns, params);
        return queryWrapper;
    }

    /**
     * 字段名 → 列名
     */
    private static Map<String, String> columns(Class<?> clazz, Map<String, Field> fields) {
        // The field list includes superclass fields; putIfAbsent keeps the first field found for
        // each name, and static or transient fields are left out.
        for (Field field : ReflectUtil.getFields(clazz)) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                fields.putIfAbsent(field.getName(), field);
            }
        }
        Map<String, String> columns = new LinkedHashMap<>();
        TableInfo tableInfo = TableInfoHelper.getTableInfo(clazz);
        // With MyBatis-Plus metadata, the key and the mapped fields give the columns, and
        // retainAll drops any property that has no matching field.
        if (tableInfo != null) {
            if (tableInfo.getKeyProperty() != null) {
                columns.put(tableInfo.getKeyProperty(), tableInfo.getKeyColumn());
            }
            for (TableFieldInfo fieldInfo : tableInfo.getFieldList()) {
                columns.put(fieldInfo.getProperty(), fieldInfo.getColumn());
            }
            columns.keySet().retainAll(fields.keySet());
            return columns;
        }
        for (Field field : fields.values()) {
            TableField tableField = field.getAnnotation(TableField.class);
            TableId tableId = field.getAnnotation(TableId.class);
            // Fields marked as not existing in the table get no column.
            if (tableField != null && !tableField.exist()) {
                continue;
            }
            // Without metadata the name is converted to underscores, so userName becomes
            // user_name, unless TableField or TableId gives a column.
            String column = StrUtil.toUnderlineCase(field.getName());
            if (tableField != null && StrUtil.isNotEmpty(tableField.value())) {
                column = tableField.value();
            } else if (tableId != null && StrUtil.isNotEmpty(tableId.value())) {
                column = tableId.value();
            }
            columns.put(field.getName(), column);
        }
        return columns;
    }

    /**
     * Without a rule, a trimmed text is read in this order: "!a,b" is a not-equal on "a,b", "*ab*"
     * a contains on "ab", "*ab" ends with, "ab*" starts with, and "a,b" an IN; anything else is an
     * equal. With a given rule the text is used as it is, apart from trimming and star removal for
     * the like rules.
     */
    private static void addCondition(QueryWrapper<?> queryWrapper, String column, Object value, QueryRuleEnum rule) {
        if (value instanceof String text) {
            text = text.trim();
            if (rule == null) {
                if (text.startsWith("!")) {
                    rule = QueryRuleEnum.NE;
                    text = text.substring(1);
                } else if (text.length() > 1 && text.startsWith("*") && text.endsWith("*")) {
                    rule = QueryRuleEnum.LIKE;
                } else if (text.startsWith("*")) {
                    rule = QueryRuleEnum.LEFT_LIKE;
                } else if (text.endsWith("*")) {
                    rule = QueryRuleEnum.RIGHT_LIKE;
                } else if (text.contains(",")) {
                    rule = QueryRuleEnum.IN;
                }
            }
            if (rule == QueryRuleEnum.LIKE || rule == QueryRuleEnum.LEFT_LIKE || rule == QueryRuleEnum.RIGHT_LIKE) {
                text = StrUtil.strip(text, "*");
            }
            value = text;
        }
        // Non-string values reach here unchanged and, with no rule, are compared with equals.
        switch (rule == null ? QueryRuleEnum.EQ : rule) {
            case NE -> queryWrapper.ne(column, value);
            case LIKE -> queryWrapper.like(column, value);
            case LEFT_LIKE -> queryWrapper.likeLeft(column, value);
            case RIGHT_LIKE -> queryWrapper.likeRight(column, value);
            case IN -> {
                if (value instanceof String text) {
                    // Splits, trims and drops empty parts; a value such as "," leaves nothing and
                    // adds no condition.
                    List<String> values = Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
                    if (!values.isEmpty()) {
                        queryWrapper.in(column, values);
                    }
                } else {
                    queryWrapper.eq(column, value);
                }
            }
            default -> queryWrapper.eq(column, value);
        }
    }

    /**
     * 范围参数转换为字段类型, 转换不了时按文本
     */
    private static Object rangeValue(Class<?> type, String text, boolean end) {
        // Dates are parsed from the text. An end value of at most 10 characters is taken as a date
        // alone and moved to 23:59:59 of that day, since 86,399,000 ms is one day less one second.
        try {
            if (Date.class.isAssignableFrom(type)) {
                Date date = DateUtil.parse(text).toJdkDate();
                if (end && text.length() <= 10) {
                    // 只有日期: 取到当天最后一秒
                    return new Date(DateUtil.beginOfDay(date).getTime() + 86_399_000L);
                }
                return date;
            }
            // Other non-string types go through Convert; a failure or a null result falls back to
            // the trimmed text, which is then bound as a string.
            if (type != String.class) {
                Object value = Convert.convert(type, text);
                if (value != null) {
                    return value;
                }
            }
        } catch (RuntimeException e) {
            log.debug("查询范围值 {} 不能转换为 {}", text, type.getSimpleName());
        }
        return text;
    }

    /**
     * Every listed name shares one direction: asc only when order is asc ignoring case, desc
     * otherwise. column=userName_dictText,age with order=asc sorts by user_name asc, then age asc.
     */
    private static void addOrder(QueryWrapper<?> queryWrapper, Map<String, String> columns, Map<String, String[]> params) {
        String column = param(params, "column");
        if (column == null) {
            return;
        }
        boolean asc = "asc".equalsIgnoreCase(param(params, "order"));
        for (String name : column.split(",")) {
            // A _dictText suffix is dropped so the sort uses the underlying property.
            name = StrUtil.removeSuffix(name.trim(), DICT_TEXT_SUFFIX);
            String orderColumn = columns.get(name);
            // A name that is not a property may still be used when it equals a mapped column name.
            if (orderColumn == null && columns.containsValue(name)) {
                orderColumn = name;
            }
            if (orderColumn != null) {
                queryWrapper.orderBy(true, asc, orderColumn);
            } else {
                log.debug("排序字段 {} 不是实体的字段, 忽略", name);
            }
        }
    }

    /**
     * Only the first value counts; missing or blank values read as null, and others are trimmed.
     */
    private static String param(Map<String, String[]> params, String name) {
        String[] values = params.get(name);
        if (values == null || values.length == 0 || StrUtil.isBlank(values[0])) {
            return null;
        }
        return values[0].trim();
    }
}
