/*
 * Picks one language's text from a JSON object keyed by language, falling back to a default
 * language key. Two entry points read the language from the current HTTP request header: translate
 * throws outside a request, while translateIgnoreError falls back to defaults. Input that is
 * empty, is not a JSON object or has neither key comes back unchanged.
 */
package org.jeecg.common.util;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.exception.JeecgCloudException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class TranslateUtils {
    private static final Logger log = LoggerFactory.getLogger(TranslateUtils.class);
    /**
     * 从多语言JSON中取出指定语言的值，取不到时使用默认语言，仍取不到或无法解析时原样返回
     * @param json 多语言JSON
     * @param language 语言
     */
    public static String translate(String json, String language) {
        // A null or empty input is returned as it is.
        if(StrUtil.isEmpty(json)) {
            return json;
        }
        try {
            JSONObject jsonObject = JSONUtil.parseObj(json);
            // For {"en":"Hi","zh":"你好"} and language "en" the result is "Hi"; for a language not
            // present, the default key is tried, and if that is missing too the whole JSON string
            // is returned.
            if(jsonObject.containsKey(language)) {
                return jsonObject.getStr(language);
            } else if(jsonObject.containsKey(JeecgCloudException.core_m_B(""))) {
                return jsonObject.getStr(DelayExchangeBuilder.core_m_B(""));
            } else {
                return json;
            }
        } catch (Exception e) {
            // Plain text such as "Hello" fails to parse as JSON, so it comes back unchanged.
            return json;
        }
    }

    /**
     * 翻译
     *
     * @param json 需翻译的内容
     * @return String 翻译后的内容
     */
    public static String translate(String json) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Called outside a servlet request thread, this throws IllegalStateException instead of
        // choosing a language.
        if (attributes == null) {
            throw new IllegalStateException(JeecgCloudException.core_m_B(""));
        }
        String language = attributes.getRequest().getHeader("");
        // A missing or empty header falls back to the default language.
        if (StrUtil.isEmpty(language)) {
            language = DelayExchangeBuilder.core_m_B("");
        }
        return translate(json, language);
    }

    /**
     * 翻译，不在请求上下文中时使用默认语言
     */
    public static String translateIgnoreError(String json) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Starts from one default, which the header replaces when a request exists; if the result
        // is empty, a second default applies.
        String language = JeecgCloudException.core_m_B("");
        if (attributes != null) {
            language = attributes.getRequest().getHeader("");
        }
        if (StrUtil.isEmpty(language)) {
            language = DelayExchangeBuilder.core_m_B("");
        }
        return translate(json, language);
    }

}
