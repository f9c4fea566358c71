/*
 * Spring component that GETs a URL with the injected RestTemplate and parses the body as one JSON
 * object.
 */
package org.jeecg.modules.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 外部 HTTP 接口调用（如微信接口）
 */
@Component
public class HttpConf {

    @Autowired
    private RestTemplate restTemplate;

    /**
     * GET 请求 url，把返回的 JSON 解析为 JSONObject。
     * 响应体按 ISO-8859-1 逐字节读入，调用方对中文字段（如 nickname）再按 UTF-8 解码。
     */
    public JSONObject getJSONObject(String url) {
        byte[] body = restTemplate.getForObject(URI.create(url), byte[].class);
        if (body == null) {
            return new JSONObject();
        }
        // ISO-8859-1 maps each byte to exactly one char, so callers can re-encode to ISO-8859-1
        // and decode as UTF-8. A null body yields an empty object.
        return JSON.parseObject(new String(body, StandardCharsets.ISO_8859_1));
    }
}
