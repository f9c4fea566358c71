/*
 * Registers the page-version interceptor with Spring MVC so that it runs on the request paths
 * named by the include pattern, except those matched by an exclude pattern. Both pattern sets come
 * from core_m_m helper calls on two constant classes, so changing which URLs get version-checked
 * means changing what those calls return. The interceptor is built here as a Spring bean and then
 * handed to the registry.
 */
package org.jeecg.config.webversion;

import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.config.oss.OssConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebPageVersionConfiguration implements WebMvcConfigurer {

    @Bean
    public WebPageVersionInterceptor webPageVersionInterceptor() {
        return new WebPageVersionInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Exclusions win over inclusions: a path that matches the include pattern and also any
        // exclude pattern skips the interceptor. order(2) runs it after interceptors registered
        // with lower order values and before those with higher ones.
        registry.addInterceptor(webPageVersionInterceptor())
                .addPathPatterns(OssConfiguration.core_m_m(""))
                .excludePathPatterns(DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""),
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""),
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""),
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""), 
                                    OssConfiguration.core_m_m(""), 
                                    DynamicTableConstant.core_m_m(""))
                .order(2);
    }
}
