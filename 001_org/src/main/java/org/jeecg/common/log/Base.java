/*
 * Abstract base for entities that can write a change log of themselves. createLog passes a mark
 * and another object to buildLog, which picks an update, add or delete branch by comparing the
 * mark with the three constants. Every branch reads objects through collectFields, which maps the
 * Schema descriptions of annotated fields to their string values. The update branch compares the
 * source's map with this object's map and keeps only the entries that differ. The text tokens
 * placed around keys and values come from core_m_F calls on other classes.
 */
package org.jeecg.common.log;

import io.swagger.v3.oas.annotations.media.Schema;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jeecg.common.constant.WebsocketConst;
import org.jeecg.common.exception.JeecgBootException;
import org.springframework.util.CollectionUtils;

/**
* @Description: 基类
*/
public abstract class Base {
    
    /**
     * buildLog tests the mark with equals against UPDATE first, then ADD, then DELETE, and the
     * first match wins.
     */
    public static final String UPDATE = "";
    public static final String ADD = "";

    public static final String DELETE = "";
    
    /**
     * 创建日志
     */
    public <T extends Base> String createLog(String mark, Base original, List<String> excludeKeys) {
        // In the update case original supplies the first value of each pair and this object the
        // second; in the add and delete cases only original is read.
        return buildLog(mark, original, excludeKeys);
    }
    private String buildLog(String mark, Object source, List<String> excludeKeys) {
        StringBuilder stringBuilder = new StringBuilder();
        // first marks that no entry has been written yet, so a separator goes only between changed
        // entries, never before the first.
        boolean first = true;
        if(source != null && UPDATE.equals(mark)){
            //目标对象
            Map<String, Object> targetMap = collectFields(source, excludeKeys);
            //当前对象
            Map<String, Object> currentMap = collectFields(this, excludeKeys);
            // If the source has no annotated, non-excluded fields, the result is empty rather than
            // only framing tokens.
            if(CollectionUtils.isEmpty(targetMap)){
                return "";
            }
            stringBuilder.append("");
            for (Map.Entry<String, Object> entry : targetMap.entrySet()) {
                Object targetValue = entry.getValue();
                Object currentValue = currentMap.get(entry.getKey());
                // Values are String.valueOf results, so a null field arrives as the text "null".
                // Example: source "1" and current "1" is skipped, and so is any current value of
                // "null"; source "1" and current "2" is logged.
                if(targetValue.equals(currentValue) || "null".equals(currentValue)){ //只拼接 修改了的，没有修改的不拼接
                    continue;
                }
                if(first){
                    first = false;
                }else{
                    stringBuilder.append(JeecgBootException.core_m_F(""));
                }
                // Each changed entry writes the key, the source value and the current value, each
                // wrapped in tokens, and the replace calls swap one token for another inside each
                // part.
                stringBuilder.append(WebsocketConst.core_m_F(""))
                        .append(JeecgBootException.core_m_F(""))
                        .append(entry.getKey().replace(WebsocketConst.core_m_F(""),JeecgBootException.core_m_F("")))
                        .append(WebsocketConst.core_m_F(""))
                        .append(JeecgBootException.core_m_F(""))
                        .append(targetValue.toString().replace(WebsocketConst.core_m_F(""),JeecgBootException.core_m_F("")))
                        .append(WebsocketConst.core_m_F(""))
                        .append(JeecgBootException.core_m_F(""))
                        .append(currentValue.toString().replace(WebsocketConst.core_m_F(""),JeecgBootException.core_m_F("")))
                        .append(WebsocketConst.core_m_F(""))
                        .append("");
            }
            stringBuilder.append(JeecgBootException.core_m_F(""));
        }else if(source != null && ADD.equals(mark)){
            Map<String, Object> targetMap = collectFields(source, excludeKeys);
            if(CollectionUtils.isEmpty(targetMap)){
                return "";
            }
            stringBuilder.append("");
            boolean isFirst = true;
            for (Map.Entry<String, Object> entry : targetMap.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if(value == null){
                    continue;
                }
                // Because of String.valueOf, null fields show up as "null", and this check keeps
                // them out of the add log.
                if("null".equals(value)){
                    continue;
                }
                if(isFirst){
                    isFirst = false;
                }else{
                    // isFirst puts the separator only between entries.
                    stringBuilder.append(WebsocketConst.core_m_F(""));
                }
                stringBuilder.append(JeecgBootException.core_m_F(""))
                        .append(WebsocketConst.core_m_F(""))
                        .append(key.replace(JeecgBootException.core_m_F(""),WebsocketConst.core_m_F("")))
                        .append(JeecgBootException.core_m_F(""))
                        .append(WebsocketConst.core_m_F(""))
                        .append(value.toString().replace(JeecgBootException.core_m_F(""),WebsocketConst.core_m_F("")))
                        .append(JeecgBootException.core_m_F(""))
                        .append("");
            }
            stringBuilder.append(WebsocketConst.core_m_F(""));

        }else if(source != null && DELETE.equals(mark)){
            Map<String, Object> targetMap = collectFields(source, excludeKeys);
            if(CollectionUtils.isEmpty(targetMap)){
                return "";
            }
            // Unlike the other branches, this one has no separator logic and no replace calls, and
            // any entry holding the text "null" is still written.
            for (Map.Entry<String, Object> entry : targetMap.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if(value == null){
                    continue;
                }
                stringBuilder.append(JeecgBootException.core_m_F(""))
                        .append(key)
                        .append(WebsocketConst.core_m_F(""))
                        .append(JeecgBootException.core_m_F(""))
                        .append(value)
                        .append(WebsocketConst.core_m_F(""))
                        .append(JeecgBootException.core_m_F(""));
            }
        }else{
            // Reached when source is null or the mark matches none of the three constants, giving
            // a single token.
            stringBuilder.append(WebsocketConst.core_m_F(""));
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * 获取字段
     */
    @SneakyThrows
    private static Map<String,Object> collectFields(Object object, List<String> excludeKeys){
        // HashMap has no defined iteration order, so the order of fields in the log is not fixed.
        // Two fields with the same Schema description share one key, and the field read later
        // wins.
        Map<String,Object> map = new HashMap<>();
        Class<?> clazz = object.getClass();
        // getDeclaredFields returns only the runtime class's own fields, so fields inherited from
        // a superclass never appear in the log.
        Field[] fields = clazz.getDeclaredFields();
        for(Field field : fields){
            String fieldName = field.getName();
            if("".equals(fieldName)){
                continue;
            }
            // Audit fields, the tenant id and any names listed in excludeKeys are always left out.
            if("createBy".equals(fieldName) || "createTime".equals(fieldName)
                    || "updateBy".equals(fieldName)
                    || "updateTime".equals(fieldName)
                    || "sysOrgCode".equals(fieldName)
                    || JeecgBootException.core_m_F("").equals(fieldName)) {
                continue;
            }
            if("tenantId".equals(fieldName)){
                continue;
            }
            if(!CollectionUtils.isEmpty(excludeKeys) && excludeKeys.contains(fieldName)){
                continue;
            }
            // Only fields with a Schema annotation are logged, keyed by the description instead of
            // the field name. setAccessible lets private fields be read, and @SneakyThrows lets a
            // reflection failure escape unchecked.
            if (field.isAnnotationPresent(Schema.class)) {
                Schema schemaAnnotation = field.getAnnotation(Schema.class);
                field.setAccessible(true);
                map.put(schemaAnnotation.description(),String.valueOf(field.get(object)));
            }
        }
        return map;
    }

    public static String core_m_F(String s) { return unscramble(s); }
    public static String unscramble(String ciphertext) {
        // 解密算法：从末尾起交替按两个密钥异或
        char[] cs = new char[ciphertext.length()];
        // Walks from the last character backwards, XORing it with h and the one before with k, so
        // output has the input's length. For an odd length the first character gets h; the
        // pre-decrement takes the second character of each pair, and the break ends the walk
        // there.
        for (int i = cs.length - 1, k = 5 << 4 ^ (2 ^ 5), h = 2 << 3 ^ 3; i >= 0; i--) {
            cs[i] = (char) (ciphertext.charAt(i) ^ h);
            if (--i < 0) break;
            cs[i] = (char) (ciphertext.charAt(i) ^ k);
        }
        return new String(cs);
    }
}
