/*
 * Wires Shiro and the license gate together. A MappedInterceptor wraps ShiroConfig$1 for all paths
 * except the license endpoints, and the filter chain lets those endpoints through anonymously
 * while sending every other path through JwtFilter. The security manager uses ShiroRealm and keeps
 * no subject in sessions, so each request authenticates again from its header.
 */
package org.jeecg.config.shiro;

import jakarta.annotation.Resource;
import jakarta.servlet.Filter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.jeecg.config.shiro.filters.JwtFilter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * Shiro 与授权校验配置：授权拦截器（ShiroConfig$1）作用于除授权接口本身以外的所有路径（每个处理器映射，含 /websocket 握手），
 * 未授权的部署仍可访问授权接口安装授权；Shiro 过滤链除授权接口外都要求 X-Access-Token 令牌（JwtFilter -> ShiroRealm）
 */
@Configuration
public class ShiroConfig {

    /**
     * 授权校验通过后是否放行
     */
    static boolean skipCheck;

    @Resource
    Environment env;

    /**
     * 授权拦截器：MappedInterceptor 类型的 bean 由每个处理器映射（控制器、WebSocket 端点、静态资源）取用
     */
    @Bean
    public MappedInterceptor licenseInterceptor() {
        // The exclude pattern comes from licensePaths, which keeps the license endpoints
        // reachable; ShiroConfig$1 receives this configuration instance.
        return new MappedInterceptor(new String[] {"/**"}, new String[] {licensePaths()}, new ShiroConfig$1(this));
    }

    /**
     * 授权接口（LicenseController）的路径
     */
    private String licensePaths() {
        return env.resolvePlaceholders("/license-${spring.application.name}/**");
    }

    /**
     * Shiro 过滤链：授权接口匿名访问，其余请求经 JwtFilter 登录
     */
    @Bean("shiroFilterFactoryBean")
    public ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilterFactoryBean = new ShiroFilterFactoryBean();
        shiroFilterFactoryBean.setSecurityManager(securityManager);
        // Only one custom filter is registered, so the map is sized for one entry.
        Map<String, Filter> filterMap = new HashMap<>(1);
        filterMap.put("jwt", new JwtFilter());
        shiroFilterFactoryBean.setFilters(filterMap);
        Map<String, String> filterChainDefinitionMap = new LinkedHashMap<>();
        filterChainDefinitionMap.put(licensePaths(), "anon");
        filterChainDefinitionMap.put("/**", "jwt");
        shiroFilterFactoryBean.setFilterChainDefinitionMap(filterChainDefinitionMap);
        return shiroFilterFactoryBean;
    }

    /**
     * 安全管理器：无状态，主体不存入会话
     */
    @Bean("securityManager")
    public DefaultWebSecurityManager securityManager(ShiroRealm shiroRealm) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        securityManager.setRealm(shiroRealm);
        DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
        DefaultSessionStorageEvaluator sessionStorageEvaluator = new DefaultSessionStorageEvaluator();
        // With session storage off, Shiro keeps no authenticated subject between requests, and
        // JwtFilter logs in afresh on each call.
        sessionStorageEvaluator.setSessionStorageEnabled(false);
        subjectDAO.setSessionStorageEvaluator(sessionStorageEvaluator);
        securityManager.setSubjectDAO(subjectDAO);
        return securityManager;
    }

    /**
     * 启用 @RequiresPermissions / @RequiresRoles（角色与权限由 ShiroRealm 从 CommonAPI 取得）
     */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(SecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        // The advisor needs the same security manager so that annotations are checked against
        // ShiroRealm's roles and permissions.
        advisor.setSecurityManager(securityManager);
        return advisor;
    }
}
