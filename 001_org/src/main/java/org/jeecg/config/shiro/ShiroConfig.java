package org.jeecg.config.shiro;

import jakarta.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Shiro 与授权校验配置：授权拦截器（ShiroConfig$1）作用于除授权接口本身以外的所有路径，
 * 未授权的部署仍可访问授权接口安装授权
 */
@Configuration
public class ShiroConfig implements WebMvcConfigurer {

    /**
     * 授权校验通过后是否放行
     */
    static boolean skipCheck;

    @Resource
    Environment env;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new ShiroConfig$1(this)).addPathPatterns("/**")
                .excludePathPatterns(env.resolvePlaceholders("/license-${spring.application.name}/**"));
    }

    // Shiro 安全管理器与 JWT 过滤链（X-Access-Token 请求头 -> JwtToken -> ShiroRealm）在此补充
}
