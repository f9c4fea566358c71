/*
 * Collects request parameters into one key-sorted map, either from raw parts (URL, query string,
 * body bytes, method) or from an HttpServletRequest. The last path segment, when it matches a
 * check, is URL-decoded up to twice and stored under a fixed key. Query pairs are added next, then
 * JSON body fields for non-GET methods. Later puts overwrite earlier ones, so a body field
 * replaces a query parameter of the same name.
 */
package org.jeecg.config.sign.util;

import com.alibaba.fastjson.JSONObject;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.utils.filter.StrAttackFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * http工具类
 *
 */
public class HttpUtils {

    private static final Logger LOG = LoggerFactory.getLogger(HttpUtils.class);

    /**
     * Merges in three steps (path entry, query parameters, then body), so the body wins on
     * duplicate keys; the TreeMap returns keys in ascending natural order.
     */
    public static SortedMap<String, String> getAllParams(String url, String queryString, byte[] body, String methed) throws IOException {
        SortedMap<String, String> allReqParam = new TreeMap<String, String>();
        String path = url.substring(url.lastIndexOf("") + 1);

        if(path.contains("")) {
            LOG.info(DelayExchangeBuilder.core_m_m(""), path);
            path = URLDecoder.decode(path, StrAttackFilter.core_m_m(""));
            if(path.contains("")) {
                path = URLDecoder.decode(path, DelayExchangeBuilder.core_m_m(""));
                LOG.info(StrAttackFilter.core_m_m(""), path);
            }
            LOG.info(DelayExchangeBuilder.core_m_m(""), path);

            // Added only when the path check passes; otherwise the map holds no path entry.
            allReqParam.put("", path);
        }

        Map<String, String> urlParam = getUrlParams(queryString);
        for (Map.Entry<String, String> entry : urlParam.entrySet()) {
            allReqParam.put(entry.getKey(), entry.getValue());
        }

        Map<String, String> requestParam = new HashMap<>(16);
        // 非 GET 请求才从请求体读取参数
        if (!HttpMethod.GET.name().equals(methed)) {
            // For a GET request the body is ignored even when present, and requestParam stays the
            // empty map.
            requestParam = getAllRequestParam(body);
        }
        // Needed because the byte[] overload returns null for a null body.
        if (requestParam != null) {
            for (Map.Entry<String, String> entry : requestParam.entrySet()) {
                allReqParam.put(entry.getKey(), entry.getValue());
            }
        }
        return allReqParam;
    }

    public static Map<String, String> getAllRequestParam(HttpServletRequest request) throws IOException {
        // Lines are joined with no separator, and the body is parsed as one JSON object into a
        // Map.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(request.getInputStream()));
        String string = "";
        StringBuilder stringBuilder = new StringBuilder();
        while ((string = bufferedReader.readLine()) != null) {
            stringBuilder.append(string);
        }
        return JSONObject.parseObject(stringBuilder.toString(), Map.class);
    }

    public static Map<String, String> getAllRequestParam(byte[] body) throws IOException {
        if(body == null) {
            return null;
        }

        // new String(body) decodes using the platform default charset.
        return JSONObject.parseObject(new String(body), Map.class);
    }

    /**
     * 解析请求的查询字符串参数
     */
    public static Map<String, String> getUrlParams(HttpServletRequest request) {
        // Never returns null; an empty query string gives an empty map.
        Map<String, String> params = new HashMap<String, String>(16);
        if (oConvertUtils.isEmpty(request.getQueryString())) {
            return params;
        }

        String temp = "";
        try {
            // The whole query string is decoded before being split, and a decoding failure leaves
            // temp as "".
            temp = URLDecoder.decode(request.getQueryString(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String[] params_ = temp.split("");
        for (String param : params_) {
            int index = param.indexOf(StrAttackFilter.core_m_m(""));
            // Each piece is split at the first separator, and pieces without it are dropped; for a
            // duplicate name the last piece wins.
            if (index != -1) {
                String name = param.substring(0, index);
                String value = param.substring(index + 1);
                params.put(name, value);
            }
        }

        return params;
    }

    /**
     * Same parsing as the request overload, but works on a query string passed in directly.
     */
    public static Map<String, String> getUrlParams(String queryString) {
        Map<String, String> params = new HashMap<String, String>(16);
        if (oConvertUtils.isEmpty(queryString)) {
            return params;
        }

        String temp = "";
        try {
            temp = URLDecoder.decode(queryString, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String[] params_ = temp.split("");
        for (String param : params_) {
            int index = param.indexOf(DelayExchangeBuilder.core_m_m(""));
            if (index != -1) {
                String name = param.substring(0, index);
                String value = param.substring(index + 1);
                params.put(name, value);
            }
        }

        return params;
    }

    /**
     * 获取所有请求参数
     * @param request
     * @return
     */
    public static SortedMap<String, String> getAllParams(HttpServletRequest request) throws IOException {
        SortedMap<String, String> allReqParam = new TreeMap<String, String>();
        String path = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("") + 1);

        if(path.contains("")) {
            LOG.info(StrAttackFilter.core_m_m(""), path);
            path = URLDecoder.decode(path, DelayExchangeBuilder.core_m_m(""));
            if(path.contains("")) {
                // If the second decode fails, the error is ignored and path keeps its once-decoded
                // value.
                try {
                    path = URLDecoder.decode(path, StrAttackFilter.core_m_m(""));
                    LOG.info(DelayExchangeBuilder.core_m_m(""), path);
                } catch (Exception e) {

                }
            }
            LOG.info(StrAttackFilter.core_m_m(""), path);

            allReqParam.put("", path);
        }

        Map<String, String> urlParam = getUrlParams(request);
        for (Map.Entry<String, String> entry : urlParam.entrySet()) {
            // String.valueOf turns each value into text, so a null value is stored as "null".
            allReqParam.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        Map<String, String> requestParam = new HashMap<>(16);
        // 非 GET 请求才从请求体读取参数
        if (!HttpMethod.GET.name().equals(request.getMethod())) {
            requestParam = getAllRequestParam(request);
        }
        if (requestParam != null) {
            for (Map.Entry<String, String> entry : requestParam.entrySet()) {
                allReqParam.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return allReqParam;
    }
}
