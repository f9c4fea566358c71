/*
 * Spring MVC interceptor that decides whether a request may reach its handler. preHandle first
 * calls LIl.I(), then returns true only when the shared ShiroConfig.skipCheck flag is set.
 * Otherwise it writes a JSON Result with code 50002 and stops the request. If any step throws, the
 * catch block answers with code 50001 instead, adding a map of CPU id, version and one environment
 * property read through the enclosing ShiroConfig. Every response text is built at runtime from an
 * int array, one char per element.
 */
package org.jeecg.config.shiro;

import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jeecg.common.api.vo.Result;
import org.jeecg.config.shiro.s.LIl;
import org.jeecg.config.shiro.s.Ll;
import org.springframework.web.servlet.HandlerInterceptor;

class ShiroConfig$1 implements HandlerInterceptor {
    /**
     * Enclosing configuration; only the failure path uses it, to reach its Spring Environment.
     */
    final ShiroConfig shiroConfig;

    ShiroConfig$1(ShiroConfig shiroConfig) {
        this.shiroConfig = shiroConfig;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object obj) throws IOException {
        try {
            // Runs before the flag check, so an exception here goes to the catch block and yields
            // 50001 even when skipCheck is true.
            LIl.I();
            if (ShiroConfig.skipCheck) {
                return true;
            }
            // 文本以编码后的字符保存，运行时逐字符还原
            String encoding = "";
            int[] encodingData = {};
            for (int i = 0; i < 5; i++) {
                // Each element is XORed with a constant and with its index, then the index is
                // added back; the 0xffff mask keeps the value inside one 16-bit char.
                encoding = encoding + (char) (((encodingData[i] ^ 0x728f ^ i) + i) & 0xffff);
            }
            // Encoding and content type are set before getWriter, because a servlet writer takes
            // its charset at the moment it is obtained.
            response.setCharacterEncoding(encoding);
            String contentType = "";
            int[] contentTypeData = {};
            for (int i = 0; i < 23; i++) {
                contentType = contentType + (char) ((contentTypeData[i] - 54135) & 0xffff);
            }
            response.setContentType(contentType);
            String message = "";
            int[] messageData = {};
            for (int i = 0; i < 16; i++) {
                message = message + (char) ((-messageData[i] + 52465) & 0xffff);
            }
            // The error is serialized with Gson and written straight to the response; returning
            // false stops the handler from running.
            response.getWriter().write(new Gson().toJson(Result.error(50002, message)));
            return false;
        } catch (Exception e) {
            String encoding = "";
            int[] encodingData = {};
            for (int i = 0; i < 5; i++) {
                encoding = encoding + (char) (((0x5334 ^ (((encodingData[i] - i) ^ 0x94ba) - 22292)) + i) & 0xffff);
            }
            response.setCharacterEncoding(encoding);
            String contentType = "";
            int[] contentTypeData = {};
            for (int i = 0; i < 23; i++) {
                contentType = contentType + (char) (-(contentTypeData[i] ^ 0x1289) & 0xffff);
            }
            response.setContentType(contentType);
            // Diagnostic payload for the 50001 error, holding three entries whose keys are built
            // the same way as the other strings.
            Map<String, Object> map = new HashMap<>();
            String cpuKey = "";
            int[] cpuKeyData = {};
            for (int i = 0; i < 5; i++) {
                cpuKey = cpuKey + (char) (((cpuKeyData[i] - i) ^ 0x31c1) & 0xffff);
            }
            map.put(cpuKey, Ll.getCpuId());
            String versionKey = "";
            int[] versionKeyData = {};
            for (int i = 0; i < 7; i++) {
                versionKey = versionKey + (char) ((versionKeyData[i] - 25016) & 0xffff);
            }
            map.put(versionKey, Ll.getVersion());
            String propertyKey = "";
            int[] propertyKeyData = {};
            for (int i = 0; i < 6; i++) {
                propertyKey = propertyKey + (char) ((propertyKeyData[i] + i + 60816) & 0xffff);
            }
            String propertyName = "";
            int[] propertyNameData = {};
            for (int i = 0; i < 23; i++) {
                propertyName = propertyName + (char) ((propertyNameData[i] + 53762 - 1373 - 55582) & 0xffff);
            }
            // Environment.getProperty returns null when the property is unset, so that entry's
            // value can be null.
            map.put(propertyKey, shiroConfig.env.getProperty(propertyName));
            String message = "";
            int[] messageData = {};
            for (int i = 0; i < 16; i++) {
                message = message + (char) (((messageData[i] - i) ^ 0x4da6) & 0xffff);
            }
            // Uses the three-argument Result.error so the map travels with the message in the
            // body.
            response.getWriter().write(new Gson().toJson(Result.error(50001, message, map)));
            return false;
        }
    }
}
