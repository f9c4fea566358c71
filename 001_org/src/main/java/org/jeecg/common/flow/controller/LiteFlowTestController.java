/*
 * Serves GET /flow/test/test by running a LiteFlow chain through the injected FlowExecutor and
 * returning the response's message wrapped in Result.ok. The chain id is whatever
 * SqlInjectionAnalyzer.unscramble returns. Two static aliases forward to the core_m_B character
 * transform.
 */
package org.jeecg.common.flow.controller;

import com.yomahub.liteflow.core.FlowExecutor;

import jakarta.annotation.Resource;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.util.sqlInjection.SqlInjectionAnalyzer;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/flow/test")
public class LiteFlowTestController {

    @Resource
    FlowExecutor flowExecutor;

    public static String core_m_m(String s) { return core_m_B(s); }
    public static String getMessage(String s) { return core_m_B(s); }
    /**
     * XORs the characters from the end, alternating between two keys.
     */
    public static String core_m_B(String str1) {
        int unusedKey = (2 ^ 5) << 4 ^ (2 ^ 5);
        int length = str1.length();
        char[] charArray = new char[length];
        int secondKey = (3 ^ 5) << 4 ^ 3 << 1;
        int firstKey = (3 ^ 5) << 4 ^ 2 << 1;
        // Walks from the end, XOR-ing with firstKey then secondKey in turn; odd-length input ends
        // on index 0 through the break.
        for (int i = length - 1; i >= 0; ) {
            charArray[i] = (char) (str1.charAt(i) ^ firstKey);
            i--;
            if (i < 0) break;
            charArray[i] = (char) (str1.charAt(i) ^ secondKey);
            i--;
        }
        return new String(charArray);
    }

    @GetMapping("/test")
    Result<?> test() {
        // Only the response message reaches the client, always wrapped as a successful Result, so
        // callers must read the message to tell whether the chain failed.
        return Result.ok(flowExecutor.execute2Resp(SqlInjectionAnalyzer.unscramble("")).getMessage());
    }

}
