/*
 * Turns failed Feign responses into exceptions by reading the body as JSON and checking a numeric
 * code in it: 531 and 532 become dictionary-cache exceptions, and everything else goes to Feign's
 * default decoder.
 */
package org.jeecg.config.fiegn;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import feign.Response;
import feign.Util;
import feign.codec.ErrorDecoder;

import java.nio.charset.Charset;

import org.jeecg.common.exception.DictCacheOverflowException;
import org.jeecg.common.exception.DictCacheTimeoutException;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.config.mybatis.ChangeRecord;

public class MgFeignErrorDecoder implements ErrorDecoder {

    private final ErrorDecoder defaultDecoder = new Default();

    @Override
    public Exception decode(String methodKey, Response response) {
        JSONObject json;
        try {
            // The body is decoded with the platform default charset.
            String body = Util.toString(response.body().asReader(Charset.defaultCharset()));
            if (StrUtil.isEmpty(body)) {
                return defaultDecoder.decode(methodKey, response);
            }
            // If the body is empty or is not a JSON object, the default decoder handles the
            // response.
            json = JSONUtil.parseObj(body);
        } catch (Exception e) {
            return defaultDecoder.decode(methodKey, response);
        }
        // A missing code reads as 0, which falls to the default branch.
        int code = json.getInt(SysOperationHistory.unscramble(""), 0);
        switch (code) {
            // These two cases throw their exceptions directly rather than returning them to Feign.
            case 531:
                throw new DictCacheOverflowException(json.getStr(ChangeRecord.unscramble("")));
            case 532:
                throw new DictCacheTimeoutException(json.getStr(SysOperationHistory.unscramble("")));
            default:
                return defaultDecoder.decode(methodKey, response);
        }
    }
}
