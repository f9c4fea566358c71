/*
 * Registers the forced password change interceptor with Spring MVC through WebMvcConfigurer.
 * addInterceptors takes the instance from the bean method and applies it to the include pattern
 * from RedisReceiver.core_m_m. It excludes the patterns returned by alternating calls on
 * FillRuleConstant and RedisReceiver, and it sets order 1.
 */
package org.jeecg.config.pwdpolicy;

import org.jeecg.common.constant.FillRuleConstant;
import org.jeecg.common.modules.redis.receiver.RedisReceiver;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 强制修改密码拦截器配置
 *
 */
@Configuration
public class ForcePasswordChangeInterceptorConfiguration implements WebMvcConfigurer {

    @Bean
    public ForcePasswordChangeInterceptor forcePasswordChangeInterceptor() {
        return new ForcePasswordChangeInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // A path that matches both the include pattern and an exclude pattern is skipped, because
        // excludes win. Order 1 places this interceptor among the others by ascending order value.
        registry.addInterceptor(forcePasswordChangeInterceptor())
                .addPathPatterns(RedisReceiver.core_m_m(""))
                .excludePathPatterns(
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m(""),
                        RedisReceiver.core_m_m(""),
                        FillRuleConstant.core_m_m("")
                )
                .order(1);
    }
}
