/*
 * Enumerates Ant-style path patterns blocked in low-code mode, and getLowCodeInterceptUrls turns
 * them into a list.
 */
package org.jeecg.config.firewall.interceptor.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 低代码模式下拦截的接口地址（开发、测试用的低代码接口，不对外开放）
 */
public enum LowCodeUrlsEnum {

    /**
     * LiteFlow 流程测试接口
     */
    FLOW_TEST("/flow/test/**");

    private final String url;

    LowCodeUrlsEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 所有需要拦截的地址
     */
    public static List<String> getLowCodeInterceptUrls() {
        return Arrays.stream(values()).map(LowCodeUrlsEnum::getUrl).collect(Collectors.toList());
    }
}
