/*
 * Rewrites the @Excel and @ExcelCollection annotation values on a class's declared fields at run
 * time, driven by a list of configuration items that each name a field. configure hands off to
 * configureFields, which locks the class and matches items to fields by a property value. For each
 * match it translates the header name, derives a column width, picks dictionary settings, and
 * writes them into the map held by each annotation's proxy handler. Dictionary lookups go through
 * a Spring-managed FieldDictConfigUtil that is fetched once and cached. recordError both applies
 * dictionary values and collects one line per changed field, logged once per call. Any failure on
 * a field ends the call with an MgServerException whose code tells import from export.
 */
package org.jeecg.enhancements.modules.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jeecg.common.es.QueryStringBuilder;
import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.util.TranslateUtils;
import org.jeecg.enhancements.modules.dict.util.FieldDictConfigUtil;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.jeecgframework.core.util.ApplicationContextUtil;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.jeecgframework.poi.excel.annotation.ExcelCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel注解动态配置工具
 *
 * 功能说明：
 * 1. 动态配置@Excel注解：在导入导出时动态设置字段的名称、列宽和字典信息
 * 2. 支持导入导出模式：根据模式读取不同的配置属性
 * 3. 特殊字段处理：按字段描述设置附加配置
 * 4. 数据验证：验证字典配置的有效性和完整性
 * 5. 列宽：根据配置的宽度设置Excel列的宽度
 */
public class ExcelAnnotationConfigurator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExcelAnnotationConfigurator.class);

    /**
     * 允许的字典key集合
     * 只有在这个集合中的字段才会被配置字典信息
     */
    private static final Set<String> ALLOWED_DICT_KEYS = Set.copyOf(List.of(
            QueryStringBuilder.core_m_m(""), MessagePushDto.core_m_m(""), QueryStringBuilder.core_m_m(""), MessagePushDto.core_m_m(""), QueryStringBuilder.core_m_m(""), MessagePushDto.core_m_m("")));

    /**
     * 字段字典配置工具类（单例模式）
     */
    private static volatile FieldDictConfigUtil fieldDictConfigUtil;

    /**
     * 私有构造函数，防止实例化
     */
    private ExcelAnnotationConfigurator() {
    }

    /**
     * 检查是否可以配置字典信息
     * 可配置的条件：字典value不为空、字典key在允许的key集合中
     *
     * @param dicCode  字典code
     * @param dicText  字典value
     * @param isExport 是否为导出模式
     * @return 如果可以配置返回true
     */
    static boolean isConfigurable(String dicCode, String dicText, boolean isExport) {
        // 检查字典value是否为空
        if (StrUtil.isBlank(dicText) || "" .equals(dicText)) {
            // A blank dictionary value, whitespace included, rules the field out before the key is
            // even checked.
            return false;
        }
        // 检查字典key是否在允许的集合中
        if (!ALLOWED_DICT_KEYS.contains(dicCode)) {
            // Only keys in ALLOWED_DICT_KEYS pass. That set is built with Set.copyOf, which
            // collapses the repeated entries in its source list where Set.of would throw on them.
            return false;
        }
        // 导出模式下，排除特殊业务字段
        if (isExport && (QueryStringBuilder.core_m_m("" ).equals(dicCode) || MessagePushDto.core_m_m("" ).equals(dicCode))) {
            // In export mode two of the allowed keys are rejected again, so those two can pass
            // only when isExport is false.
            return false;
        }
        return true;
    }

    /**
     * 配置字段的Excel注解
     *
     * @param clazz    目标类
     * @param data     数据列表
     * @param isImport 是否为导入模式
     * @param isExport 是否为导出模式
     * @return 配置后的类
     */
    private static Class<?> configureFields(Class<?> clazz, List<?> data, boolean isImport, boolean isExport) {
        // Locks on the Class object so two calls for the same class cannot interleave their writes
        // into the annotation maps. Calls for different classes still run in parallel.
        synchronized (clazz) {
            Field[] fields = clazz.getDeclaredFields();
            List<String> errorList = new ArrayList<>();
            // An exception on any field ends the whole loop through the catch below. Fields
            // handled before it stay rewritten.
            for (int i = 0, len = fields.length; i < len; i++) {
                try {
                    Field field = fields[i];
                    Excel excel = field.getAnnotation(Excel.class);
                    /* 
                     如果有Excel注解
                    */
                    if (excel != null) {
                        // Every item is compared with every annotated field, so the work grows as
                        // fields times items. When several items name the same field, each one
                        // rewrites it in turn and the last match's values remain.
                        for (Object item : data) {
                            String excelParsedField = BeanUtil.getProperty(item, QueryStringBuilder.core_m_m("" ));
                            // An item whose field-name property is empty never matches. A name
                            // that matches no declared field is ignored without a warning.
                            if (StrUtil.isNotEmpty(excelParsedField) && field.getName().equals(excelParsedField)) {
                                // 根据是否为导入模式选择名称字段
                                String oldValue = isImport
                                        ? BeanUtil.getProperty(item, MessagePushDto.core_m_m("" ))
                                        : BeanUtil.getProperty(item, QueryStringBuilder.core_m_m("" ));
                                // 翻译字段显示名称
                                String newValue = TranslateUtils.translate(oldValue, MessagePushDto.core_m_m("" ));
                                String name;
                                // The header falls back to the Java field name when translation
                                // yields nothing. In the last branch, replaceAll treats its first
                                // argument as a regular expression and strips every match from the
                                // translated text.
                                if (StrUtil.isEmpty(newValue)) {
                                    name = field.getName();
                                } else if (isImport && "" .equals((String) BeanUtil.getProperty(item, QueryStringBuilder.core_m_m("" )))) {
                                    name = "" + newValue;
                                } else {
                                    name = newValue.replaceAll(MessagePushDto.core_m_m("" ), "" );
                                }
                                // 获取字段宽度
                                String width = isImport ? QueryStringBuilder.core_m_m("" ) : StrUtil.toString(BeanUtil.getProperty(item, MessagePushDto.core_m_m("" )));
                                // 字典key
                                String dicCode = isImport
                                        ? StrUtil.toString(BeanUtil.getProperty(item, QueryStringBuilder.core_m_m("" )))
                                        : StrUtil.toString(BeanUtil.getProperty(item, MessagePushDto.core_m_m("" )));
                                // 字典value
                                String dicText;
                                // 字段描述
                                String desc;
                                // 宽度为空时使用默认值
                                if ("" .equals(width) || StrUtil.isEmpty(width)) {
                                    // An empty width read from the item is replaced by a default
                                    // and logged with the field and its name. In import mode the
                                    // width is always a fixed constant rather than a value from
                                    // the item.
                                    width = QueryStringBuilder.core_m_m("" );
                                    LOGGER.warn(MessagePushDto.core_m_m("" ),excelParsedField,name);
                                }
                                // 字典key为空时使用默认值
                                if ("" .equals(dicCode) || StrUtil.isEmpty(dicCode)) {
                                    // An empty dictionary key is logged and written to the
                                    // annotation as empty further down.
                                    dicCode = "";
                                    LOGGER.warn(QueryStringBuilder.core_m_m("" ),excelParsedField,name);
                                }
                                // 获取字段描述
                                desc = StrUtil.toString(BeanUtil.getProperty(item, MessagePushDto.core_m_m("" )));
                                // 按字段描述确定的附加配置
                                String dicTable = null;
                                // Four description values each select a dictionary table. Any
                                // other description leaves dicTable null, and the second case
                                // yields an empty string; in both cases the table member is not
                                // written below.
                                if (QueryStringBuilder.core_m_m( "" ).equals(desc)) {
                                    dicTable = MessagePushDto.core_m_m( "" );
                                } else if (QueryStringBuilder.core_m_m( "" ).equals(desc)) {
                                    dicTable = "";
                                } else if (MessagePushDto.core_m_m( "" ).equals(desc)) {
                                    dicTable = QueryStringBuilder.core_m_m( "" );
                                } else if (MessagePushDto.core_m_m( "" ).equals(desc)) {
                                    dicTable = QueryStringBuilder.core_m_m( "" );
                                }
                                // 使用动态代理修改@Excel注解的属性值
                                InvocationHandler h = Proxy.getInvocationHandler(excel);
                                // Annotation instances are JDK dynamic proxies whose
                                // InvocationHandler keeps member values in a private map. Putting
                                // entries into that map changes what the annotation's methods
                                // return afterwards. If the runtime refuses setAccessible, the
                                // exception is rethrown as MgServerException by the catch below.
                                Field hField = h.getClass().getDeclaredField(MessagePushDto.core_m_m("" ));
                                hField.setAccessible(true);
                                Map<String, Object> memberValues = (Map<String, Object>) hField.get(h);
                                // 写入翻译后的字段名
                                memberValues.put(QueryStringBuilder.core_m_m("" ), name);
                                // A non-numeric width makes new BigDecimal throw
                                // NumberFormatException, which also ends as MgServerException.
                                BigDecimal widthValue = new BigDecimal(width);
                                // 宽度不超过10时列宽取25，否则按 (宽度 - 5) / 7 计算
                                Double excelColumnWidth = widthValue.compareTo(new BigDecimal(10)) <= 0 ? 25 :
                                        widthValue.subtract(new BigDecimal(5)).divide(new BigDecimal(7), 2, RoundingMode.HALF_UP).doubleValue();
                                // Example: width 8 gives 25. Width 117 gives (117 - 5) / 7 =
                                // 16.00, rounded half up to two decimals before it is stored as a
                                // Double.
                                memberValues.put(MessagePushDto.core_m_m( "" ), excelColumnWidth);

                                // The dictionary key is written every time, even when empty.
                                memberValues.put(QueryStringBuilder.core_m_m( "" ), dicCode);
                                if (StrUtil.isNotEmpty(dicTable)) {
                                    memberValues.put(MessagePushDto.core_m_m( "" ), dicTable);
                                }
                                // One description value gets 2 and 30.0 in two members, and also 4
                                // in a further member when the environment property equals one of
                                // three values. Every other description gets 1 and 10.0.
                                if (QueryStringBuilder.core_m_m( "" ).equals(desc)) {
                                	memberValues.put( "", 2);
                                	memberValues.put(MessagePushDto.core_m_m( "" ),30D);
                                    // Any failure while reading the environment, such as a missing
                                    // application context, is swallowed, and the 2 and 30.0
                                    // settings stay in place.
                                    try {
                                        // 根据运行环境调整配置
                                        String env = ApplicationContextUtil.getContext().getEnvironment().getProperty(QueryStringBuilder.core_m_m( "" ));
                                        if ("" .equals(env)
                                        		|| "" .equals(env)
                                        		|| "" .equals(env)
                                        		) {
                                        	memberValues.put(MessagePushDto.core_m_m("" ),4);
                                        }                                        
                                    } catch (Exception ignored) {

                                    }
                                } else {
                                    memberValues.put( "", 1);
                                    memberValues.put(QueryStringBuilder.core_m_m( "" ), 10D);
                                }
                                // 获取字典value
                                dicText = StrUtil.toString(BeanUtil.getProperty(item, MessagePushDto.core_m_m("" )));
                                // 检查是否需要配置字典信息
                                if (isConfigurable(desc, dicText, isExport)) {
                                    // isConfigurable receives the field description as its key
                                    // argument, not dicCode. When it passes, the description,
                                    // dictionary value and field name are turned into a map whose
                                    // missing entries read as empty strings.
                                    Map specialDict = getFieldDictConfigUtil().processSingleFieldConfig(desc, dicText, excelParsedField);
                                    String dicCode1 = StrUtil.toString(specialDict.getOrDefault(QueryStringBuilder.core_m_m( "" ), "" ));
                                    String dicText1 = StrUtil.toString(specialDict.getOrDefault(MessagePushDto.core_m_m( "" ), "" ));
                                    String dictTable1 = StrUtil.toString(specialDict.getOrDefault(QueryStringBuilder.core_m_m( "" ), "" ));
                                    // 检查字典配置的完整性
                                    if (StrUtil.isBlank(dicCode1)) {
                                        // When the lookup yields no code, table, text and code are
                                        // all cleared.
                                        recordError(errorList, clazz.getName(), field, "" , "" , "" , name);
                                    } else if (StrUtil.isNotBlank(dictTable1)) {
                                    	// 字典code或字典文本为空，或两者相同，则视作无效配置
                                    	if (StrUtil.hasBlank(dicCode1, dicText1) || dicCode1.equals(dicText1)) {
                                            // With a table present, text and code must both be
                                            // non-blank and differ from each other; otherwise all
                                            // three are cleared.
                                            recordError(errorList, clazz.getName(), field, "" , "" , "" , name);                                            
                                    	}else {
                                    		// A valid table lookup sets all three members to the
                                    		// looked-up values.
                                    		recordError(errorList, clazz.getName(), field, dictTable1, dicText1, dicCode1, name);                                            
                                    	}
                                    } else {
                                        // Without a table, only the looked-up code is kept, and
                                        // table and text are cleared.
                                        recordError(errorList, clazz.getName(), field, "" , "" , dicCode1, name);
                                    }
                                } else {
                                    // Fields that fail isConfigurable also have their dictionary
                                    // settings cleared.
                                    recordError(errorList, clazz.getName(), field, "" , "" , "" , name);
                                }
                            }
                        }
                    }
                    // 配置@ExcelCollection注解
                    ExcelCollection ec = field.getAnnotation(ExcelCollection.class);
                    // Every @ExcelCollection field gets the same fixed member value, whatever the
                    // data and whichever mode is set.
                    if (ec != null) {
                        InvocationHandler h = Proxy.getInvocationHandler(ec);
                        Field hField = h.getClass().getDeclaredField(MessagePushDto.core_m_m("" ));
                        hField.setAccessible(true);
                        Map<String, Object> memberValues = (Map<String, Object>) hField.get(h);
                        memberValues.put(QueryStringBuilder.core_m_m("" ), MessagePushDto.core_m_m("" ));
                    }

                } catch (Exception e) {
                    // 封装异常，导入为502，导出为501
                    throw new MgServerException(
                            isImport ? 502 : 501,
                            e.getMessage());
                }
            }
            // 输出所有字段字典配置异常
            if (!errorList.isEmpty()) {
                // All recorded changes for the class go out in a single info log, joined by a
                // separator. Nothing is logged when no dictionary setting changed.
                LOGGER.info(QueryStringBuilder.core_m_m( "" ), clazz.getName(), String.join(MessagePushDto.core_m_m( "" ), errorList));
            }
        }
        // Returns the same Class it received; the effect of the call lives in the rewritten
        // annotations.
        return clazz;
    }

    /**
     * 记录字段字典配置异常
     *
     * @param errorList 异常记录列表
     * @param className 所在类名    
     * @param field     字段反射对象
     * @param dicTable  字典表    
     * @param dicText   字典文本    
     * @param dicCode   字典code    
     * @param desc      字段显示名称
     */
    private static void recordError(
            List<String> errorList,
            String className,
            Field field,
            String dicTable,
            String dicText,
            String dicCode,
            String desc
    ) {
        // 如果没有Excel注解，直接返回
        if (!field.isAnnotationPresent(Excel.class)) {
            // Fields without @Excel are left alone; configureFields only calls this for fields
            // that have it.
            return;
        }
        // 获取Excel注解
        Excel excel = field.getAnnotation(Excel.class);
        // 如果字典配置未变化，直接返回
        if (excel.dicCode().equals(dicCode) && excel.dictTable().equals(dicTable) && excel.dicText().equals(dicText)) {
            // When table, code and text already equal the requested values, nothing is written and
            // no entry is added. As a result errorList lists only real changes, and the display
            // name is not part of this comparison.
            return;
        }
        // 保存原始字典配置信息
        String originTable = excel.dictTable();
        // The current values are read before the map is edited, so the log entry can show old and
        // new side by side.
        String originCode = excel.dicCode();
        String originText = excel.dicText();
        // 使用动态代理修改@Excel注解的属性值
        InvocationHandler h = Proxy.getInvocationHandler(excel);
        Map<String, Object> memberValues = null;
        try {
            Field hField = h.getClass().getDeclaredField(QueryStringBuilder.core_m_m( "" ));
            hField.setAccessible(true);
            memberValues = (Map<String, Object>) hField.get(h);
        } catch (Exception e) {
            // A reflection failure is logged with its stack trace and leaves memberValues null.
            // The next check turns that into an early return.
            LOGGER.error(
                    MessagePushDto.core_m_m( "" ),
                    className, field.getDeclaringClass().getName(), field.getName(), ExceptionUtil.stacktraceToString(e)
            );
        }
        if (memberValues == null) {
            LOGGER.error(
                    QueryStringBuilder.core_m_m( "" ),
                    className, field.getDeclaringClass().getName(), field.getName()
            );
            // No entry is recorded when the handler's map could not be obtained.
            return;
        }
        // The display name passed as desc is written together with the three dictionary members.
        memberValues.put(MessagePushDto.core_m_m( "" ), dicTable);
        memberValues.put(QueryStringBuilder.core_m_m( "" ), dicText);
        memberValues.put(MessagePushDto.core_m_m( "" ), dicCode);        
        // Each entry then lists the field name, the display name, and the old and new table, code
        // and text, with a fixed text shown for any empty value.
        memberValues.put(QueryStringBuilder.core_m_m( "" ), desc);
        // 记录错误信息
        errorList.add(
                StrUtil.format(
                        MessagePushDto.core_m_m( "" ),
                        field.getName(),
                        desc,
                        StrUtil.isEmpty(originTable) ? QueryStringBuilder.core_m_m( "" ) : originTable,
                        StrUtil.isEmpty(dicTable) ? MessagePushDto.core_m_m( "" ) : dicTable,
                        StrUtil.isEmpty(originCode) ? QueryStringBuilder.core_m_m( "" ) : originCode,
                        StrUtil.isEmpty(dicCode) ? MessagePushDto.core_m_m( "" ) : dicCode,
                        StrUtil.isEmpty(originText) ? QueryStringBuilder.core_m_m( "" ) : originText,
                        StrUtil.isEmpty(dicText) ? MessagePushDto.core_m_m( "" ) : dicText
                )
        );
    }
  
    /**
     * 配置Excel注解的唯一入口方法
     *
     * @param clazz    目标类
     * @param data     数据列表     
     * @param isImport 是否为导入模式    
     * @param isExport 是否为导出模式
     * @return 配置后的类
     */
    public static Class<?> configure(Class<?> clazz, List<?> data, boolean isImport, boolean isExport) {
        // 调用字段配置方法
        return configureFields(clazz, data, isImport, isExport);
    }

    /**
     * 获取字段字典配置工具类（双重检查锁定的单例）
     *
     * @return FieldDictConfigUtil实例
     */
    private static FieldDictConfigUtil getFieldDictConfigUtil() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // published bean, and the second check inside the lock stops two threads from both
        // fetching it. The bean is looked up in the Spring context only on first use, so the
        // context must be ready by the first configurable field.
        if (fieldDictConfigUtil == null) {
            synchronized (ExcelAnnotationConfigurator.class) {
                if (fieldDictConfigUtil == null) {
                    fieldDictConfigUtil = ApplicationContextUtil
                            .getContext()
                            .getBean(FieldDictConfigUtil.class);
                }
            }
        }
        return fieldDictConfigUtil;
    }
}
