/*
 * Registers DynamicDatasourceInterceptor as a bean and adds it to Spring MVC for every request
 * path.
 */
package org.jeecg.config.mybatis.interceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 按租户切换数据源的拦截器配置：每个请求进入时选定当前租户的数据源，结束时清除
 */
@Configuration
public class DynamicDatasourceInterceptorConfiguration implements WebMvcConfigurer {

    @Bean
    public DynamicDatasourceInterceptor dynamicDatasourceInterceptor() {
        return new DynamicDatasourceInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Calling the @Bean method inside this @Configuration class returns the container's
        // singleton through the class proxy, not a second instance.
        registry.addInterceptor(dynamicDatasourceInterceptor()).addPathPatterns("/**");
    }
}
