/*
 * Static wrappers around hutool's HttpRequest for GET, POST and PUT calls. Each sends either a
 * JSON string body or form fields, then parses the response body with fastjson as an object or an
 * array. Each short overload forwards to its long form with −1 for both the connection and read
 * timeouts. The form-based get and postFrom first expand list-valued parameters into repeated
 * fields; getArr passes the map straight to form.
 */
package org.jeecg.common.util;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpHeaders;

/**
 * 接口请求类
 */
public class MgRestUtil {

    //请求返回jsonObject
    public static JSONObject get(String uri, JSONObject param, HttpHeaders headers) {
        // Both timeouts are given as −1.
        return get(uri, param, headers, -1, -1);
    }


    public static JSONObject get(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // A JSON round trip builds a new object, so the remove calls below never change the
        // caller's param. param must not be null.
        param = JSONObject.parseObject(param.toJSONString());

        //存储数值是数组的key的map集合
        Map<String, List> listMap = new HashMap<>();
        // List-valued keys are collected first and removed afterwards, because removing entries
        // while iterating entrySet would break the iteration.
        Set<Map.Entry<String, Object>> entries = param.entrySet();
        //遍历后获取
        for (Map.Entry<String, Object> entry : entries) {
            if (entry.getValue() instanceof List) {
                listMap.put(entry.getKey(), (List) entry.getValue());
            }
        }
        HttpRequest request = HttpRequest.get(uri);
        //将所有数组中的值放入
        for (Map.Entry<String, List> stringListEntry : listMap.entrySet()) {
            List value = stringListEntry.getValue();
            String key = stringListEntry.getKey();
            //先移除原有内容
            param.remove(key);
            for (Object param1 : value) {
                //再放入新的内容
                request.form(key, param1);
            }
        }
        // Only the non-list entries remain at this point, so no key is sent twice.
        request.form(param);
        String body = request.header(headers).
                setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).execute().body();
        return JSONObject.parseObject(body);
    }

    //请求返回jSONArray
    public static JSONArray getArr(String uri, JSONObject param, HttpHeaders headers) {
        return getArr(uri, param, headers, -1, -1);
    }

    public static JSONArray getArr(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // Unlike get, list values are not split into repeated fields here; the whole map goes to
        // form as is.
        return JSONArray.parseArray(HttpRequest.get(uri).form(param).header(headers).
                setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).execute().body());
    }


    //请求返回json数组
    public static JSONArray postArr(String uri, JSONObject param, HttpHeaders headers) {
        return postArr(uri, param, headers, -1, -1);
    }

    public static JSONArray postArr(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // The parameters are sent as a JSON text body rather than form fields, and param must be
        // non-null for toJSONString.
        return JSONArray.parseArray(HttpRequest.post(uri).body(param.toJSONString()).header(headers).
                setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).execute().body());
    }


    public static JSONObject post(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // Same request as postArr with the setters in a different order, but the response is
        // parsed as a single JSON object.
        return JSONObject.parseObject(HttpRequest.post(uri).setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).
                body(param.toJSONString()).header(headers).execute().body());
    }


    //请求返回jsonObject
    public static JSONObject post(String uri, JSONObject param, HttpHeaders headers) {
        return post(uri, param, headers, -1, -1);
    }

    //表单提交 请求返回jsonObject
    public static JSONObject postFrom(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // Mirrors get, copying the input and expanding lists, except the request is a POST so the
        // fields travel as a form-encoded body.
        param = JSONObject.parseObject(param.toJSONString());

        //存储数值是数组的key的map集合
        Map<String, List> listMap = new HashMap<>();
        Set<Map.Entry<String, Object>> entries = param.entrySet();
        //遍历后获取
        for (Map.Entry<String, Object> entry : entries) {
            if (entry.getValue() instanceof List) {
                listMap.put(entry.getKey(), (List) entry.getValue());
            }
        }
        HttpRequest request = HttpRequest.post(uri);
        //将所有数组中的值放入
        for (Map.Entry<String, List> stringListEntry : listMap.entrySet()) {
            List value = stringListEntry.getValue();
            String key = stringListEntry.getKey();
            //先移除原有内容
            param.remove(key);
            for (Object param1 : value) {
                //再放入新的内容
                request.form(key, param1);
            }
        }
        request.form(param);
        String body = request.header(headers).
                setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).execute().body();
        return JSONObject.parseObject(body);
    }

    //表单提交 请求返回jsonObject
    public static JSONObject postFrom(String uri, JSONObject param, HttpHeaders headers) {
        return postFrom(uri, param, headers, -1, -1);
    }

    public static JSONArray putArr(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // Like postArr, but issued with the PUT method.
        return JSONArray.parseArray(HttpRequest.put(uri).body(param.toJSONString()).header(headers).
                setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).execute().body());
    }

    public static JSONArray putArr(String uri, JSONObject param, HttpHeaders headers) {
        return putArr(uri, param, headers, -1, -1);
    }

    //请求返回jsonObject
    public static JSONObject put(String uri, JSONObject param, HttpHeaders headers, int connectTimeout, int readTimeout) {
        // The body is sent as JSON text, and the response must be a JSON object for parseObject to
        // succeed.
        return JSONObject.parseObject(HttpRequest.put(uri).body(param.toJSONString()).header(headers)
                .setConnectionTimeout(connectTimeout).setReadTimeout(readTimeout).execute().body());
    }

    //请求返回jsonObject
    public static JSONObject put(String uri, JSONObject param, HttpHeaders headers) {
        return put(uri, param, headers, -1, -1);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeString(String s) { return s; }
}
