/*
 * Spring hands the Environment to this component at startup, and it is stored statically. After
 * that, the static getters can read jeecg.pms.url and jeecg.pms.version from anywhere, but they
 * need the bean to have been initialized first.
 */
package org.jeecg.common.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 授权服务（PMS）工具：服务地址取自 jeecg.pms.url，项目版本取自 jeecg.pms.version
 */
@Component
public class PmsUtil implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    /**
     * 授权服务的基础地址
     */
    public static String getBasicUrl() {
        return environment.getProperty("jeecg.pms.url");
    }

    /**
     * 项目版本号
     */
    public static String getProjectVersion() {
        return environment.getProperty("jeecg.pms.version");
    }
}
