/*
 * Spring MVC configuration that registers a RequestButtonBodyArgumentResolver so that controller
 * parameters it supports get their values from it.
 */
package org.jeecg.enhancements.annotations.resolvers;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册 {@link RequestButtonBodyArgumentResolver}，使控制器中带 @RequestButtonBody 的参数得到解析
 */
@Configuration
public class RequestButtonBodyConfiguration implements WebMvcConfigurer {

    /**
     * Spring calls this while setting up MVC. Appending to the given list keeps any resolvers
     * already registered.
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(new RequestButtonBodyArgumentResolver());
    }
}
