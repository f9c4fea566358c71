/*
 * Thin wrapper over Spring's RestTemplate offering GET, POST, PUT and DELETE in many overloads
 * that funnel into one another: header maps become HttpHeaders, headers and body become an
 * HttpEntity, and the entity ends in restTemplate.exchange, postForEntity or getForEntity. Each
 * shape comes in a positional (Object...) and a named (Map) URI-variable form. A few POST variants
 * instead serialize the body to JSON text with fastjson, set the content type themselves and log
 * the request, and one of them retries. Two static helpers build token-bearing header sets for the
 * header-taking overloads.
 */
package org.jeecg.enhancements.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import org.jeecg.common.flow.context.ErrorMapContext;
import org.jeecg.common.log.SysOperationHistory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class HttpCelient {
    /**
     * Every request goes through this injected bean, so timeouts, message converters and error
     * handling are whatever that bean is configured with.
     */
    @Autowired
    private RestTemplate restTemplate;
    private static final Logger log = LoggerFactory.getLogger(HttpCelient.class);


    /**
     * Plain GET with no custom headers; the Object... values fill URL placeholders in order, so
     * "/u/{id}" with 5 becomes "/u/5". Passing a Map instead selects the overload that binds
     * placeholders by name.
     */
    public <T> ResponseEntity<T> get(String url, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.restTemplate.getForEntity(url, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> get(String url, Class<T> responseType) throws RestClientException {
        return this.restTemplate.getForEntity(url, responseType);
    }

    public <T> ResponseEntity<T> delete(String url, Class<T> responseType, Object... uriVariables) throws RestClientException {
        // HttpEntity.EMPTY is more specific than Object, so this resolves to the HttpEntity
        // overload and sends a body-less, header-less DELETE through exchange, which, unlike
        // RestTemplate.delete, returns the response.
        return this.delete(url, HttpEntity.EMPTY, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, Class<T> responseType, Object... uriVariables) throws RestClientException {
        // Same resolution as the DELETE above: the empty entity goes to the HttpEntity PUT
        // overload, so the response body is read into responseType.
        return this.put(url, HttpEntity.EMPTY, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> get(String url, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.restTemplate.getForEntity(url, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.delete(url, HttpEntity.EMPTY, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, HttpHeaders headers, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.put(url, new HttpEntity(body, headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> post(String url, Class<T> responseType) throws RestClientException {
        // POST with neither body nor headers; the response is still converted to responseType.
        return this.restTemplate.postForEntity(url, HttpEntity.EMPTY, responseType);
    }

    /**
     * The body becomes a JSON string via fastjson before it reaches RestTemplate, so it is sent as
     * that text, with the content type taken from SysOperationHistory.core_m_m. It is serialized
     * twice, once for the log and once for the request. MediaType.valueOf throws
     * InvalidMediaTypeException before any request if that type string cannot be parsed.
     */
    public <T> ResponseEntity<T> post(String url, Object body, Class<T> responseType) throws RestClientException {
        log.info("" + url);
        log.info("" + JSON.toJSONString(body));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.valueOf(SysOperationHistory.core_m_m("")));

        HttpEntity requestEntity = new HttpEntity(JSON.toJSONString(body), headers);
        return this.restTemplate.postForEntity(url, requestEntity, responseType);
    }

    /**
     * Same as the JSON post above, except that WriteNullStringAsEmpty writes a null String field,
     * which plain toJSONString leaves out, as "name":"", and that the content type comes from
     * ErrorMapContext.core_m_m.
     */
    public <T> ResponseEntity<T> postOJ(String url, Object body, Class<T> responseType) throws RestClientException {
        log.info("" + url);
        log.info("" + JSON.toJSONString(body, SerializerFeature.WriteNullStringAsEmpty));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.valueOf(ErrorMapContext.core_m_m("")));

        HttpEntity requestEntity = new HttpEntity(JSON.toJSONString(body,
                SerializerFeature.WriteNullStringAsEmpty), headers);
        return this.restTemplate.postForEntity(url, requestEntity, responseType);
    }

    public <T> ResponseEntity<T> post(String url, HttpHeaders headers, Object body, Class<T> responseType) throws RestClientException {
        // The explicit empty Object[] picks the HttpEntity/Object... overload, so this is a POST
        // with the caller's headers whose body is converted by RestTemplate, not by fastjson.
        return this.post(url, new HttpEntity(body, headers), responseType, new Object[0]);
    }

    /**
     * Hands body to postForEntity untouched, so an HttpEntity body keeps its own headers and any
     * other object is converted by RestTemplate; the log uses body.toString(), not JSON.
     */
    public <T> ResponseEntity<T> post(String url, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        log.info("" + url);
        log.info("" + body);
        return this.restTemplate.postForEntity(url, body, responseType, uriVariables);
    }

    /**
     * An int as the last argument selects this overload over the Object... one, so an int meant as
     * a URI variable must be boxed or put in an Object[]. The JSON entity is built once and resent
     * on each attempt; with maxRetries 0 or less no request is made and null is returned.
     */
    public <T> ResponseEntity<T> post(String url, Object body, Class<T> responseType, int maxRetries) throws RestClientException, InterruptedException {
        log.info("" + url);
        log.info("" + JSON.toJSONString(body));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.parseMediaType(SysOperationHistory.core_m_m("")));

        HttpEntity requestEntity = new HttpEntity(JSON.toJSONString(body), headers);

        int retries = 0;
        ResponseEntity<T> rs = null;
        // An exception is retried only if its message contains the ErrorMapContext.core_m_m text
        // and another attempt remains; any other exception, or a matching one on the last attempt,
        // is rethrown. With maxRetries 3, the first two failures each wait 3 seconds and the third
        // is thrown, so there are at most 3 calls and 6 seconds of waiting.
        while (retries < maxRetries) {
            try {
                log.info("" + (retries + 1));
                rs = this.restTemplate.postForEntity(url, requestEntity, responseType);
                break;
            } catch (Exception e) {
                // 最后一次尝试仍失败时抛出该异常
                if (e.getMessage().contains(ErrorMapContext.core_m_m("")) && retries + 1 < maxRetries) {
                    log.info(SysOperationHistory.core_m_m(""));
                    // An interrupt during the wait surfaces as InterruptedException, which this
                    // method declares and passes to the caller.
                    Thread.sleep(3000);
                    retries++;
                }else {
                    throw e;
                }
            }
        }
        // rs is null only when the loop never ran; every other exit either breaks after a response
        // or throws.
        return rs;
    }

    /**
     * Delegates straight to postForEntity, with no logging and no content type; the body is
     * converted by RestTemplate.
     */
    public <T> ResponseEntity<T> post(String url, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.restTemplate.postForEntity(url, body, responseType, uriVariables);
    }

    /**
     * The header-taking POST overloads end here for named variables, or in the positional twin
     * below.
     */
    public <T> ResponseEntity<T> post(String url, HttpEntity<?> requestEntity, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> post(String url, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        // new HttpEntity(body) wraps the body without headers, and because HttpEntity is the more
        // specific match the call ends in exchange with PUT.
        return this.put(url, new HttpEntity(body), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.put(url, new HttpEntity(body), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, HttpMethod.PUT, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, HttpEntity<?> requestEntity, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, HttpMethod.PUT, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.delete(url, new HttpEntity(body), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.delete(url, new HttpEntity(body), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, HttpMethod.DELETE, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpEntity<?> requestEntity, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, HttpMethod.DELETE, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> get(String url, HttpHeaders headers, Class<T> responseType, Object... uriVariables) throws RestClientException {
        // HttpHeaders is a MultiValueMap, so HttpEntity's headers-only constructor is chosen and
        // the GET carries headers with no body, then goes through this class's exchange.
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        return this.exchange(url, HttpMethod.GET, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> get(String url, HttpHeaders headers, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        return this.exchange(url, HttpMethod.GET, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> get(String url, Map<String, String> headerMap, Class<T> responseType, Object... uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        // setAll stores each map entry as a single header value, replacing any earlier value under
        // that name.
        headers.setAll(headerMap);
        return this.get(url, headers, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> get(String url, Map<String, String> headerMap, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.get(url, headers, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> post(String url, HttpHeaders headers, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.post(url, new HttpEntity(body, headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> post(String url, HttpHeaders headers, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.post(url, new HttpEntity(body, headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> post(String url, Map<String, String> headerMap, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.post(url, headers, body, responseType, uriVariables);
    }

    /**
     * Unlike its positional twin, this one logs the URL, the body via toString and the header
     * names before delegating to the named-variable POST path.
     */
    public <T> ResponseEntity<T> post(String url, Map<String, String> headerMap, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        log.info("" + url);
        log.info("" + body);
        // 只记录请求头的名称，不记录其中的令牌等值
        log.info("" + headerMap.keySet());
        return this.post(url, headers, body, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, HttpHeaders headers, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.put(url, new HttpEntity(body, headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, Map<String, String> headerMap, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.put(url, headers, body, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> put(String url, Map<String, String> headerMap, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.put(url, headers, body, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders headers, Class<T> responseType, Object... uriVariables) throws RestClientException {
        // As in the GET overloads, the headers-only constructor means the DELETE is sent without a
        // body.
        return this.delete(url, new HttpEntity(headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders headers, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.delete(url, new HttpEntity(headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Map<String, String> headerMap, Class<T> responseType, Object... uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.delete(url, headers, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Map<String, String> headerMap, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.delete(url, headers, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders headers, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.delete(url, new HttpEntity(body, headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders headers, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.delete(url, new HttpEntity(body, headers), responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Map<String, String> headerMap, Object body, Class<T> responseType, Object... uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.delete(url, headers, body, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, Map<String, String> headerMap, Object body, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAll(headerMap);
        return this.delete(url, headers, body, responseType, uriVariables);
    }

    /**
     * Generic entry used by the header-taking GET overloads; method, entity, response type and
     * variables pass through to RestTemplate unchanged.
     */
    public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, method, requestEntity, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        return this.restTemplate.exchange(url, method, requestEntity, responseType, uriVariables);
    }
    /**
     * Builds a header map for the Map<String, String> overloads: one entry holds the media type
     * from ErrorMapContext.core_m_m in Spring's parsed-and-reprinted form, one holds it as given,
     * and one holds the token. A new HashMap is made on every call, so a caller can add headers
     * without affecting others.
     */
    public static Map<String, String> getHeaderMap(String token) {
        Map<String, String> map = new HashMap<>();
        String mediaType = ErrorMapContext.core_m_m("");
        map.put(SysOperationHistory.core_m_m(""), MediaType.parseMediaType(mediaType).toString());
        map.put(ErrorMapContext.core_m_m(""), mediaType);
        map.put("", token);
        return map;
    }

    /**
     * HttpHeaders counterpart of getHeaderMap for the HttpHeaders overloads: the parsed media type
     * becomes Content-Type, the raw string goes under the SysOperationHistory.core_m_m name, and
     * the token is added.
     */
    public static HttpHeaders getHeaders(String token) {
        HttpHeaders headers = new HttpHeaders();
        String mediaType = ErrorMapContext.core_m_m("");
        headers.setContentType(MediaType.parseMediaType(mediaType));
        headers.set(SysOperationHistory.core_m_m(""), mediaType);
        headers.set("", token);
        return headers;
    }


}
