package org.jeecg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.ServletRequestHandledEvent;

import cn.hutool.core.exceptions.ExceptionUtil;
import pms.PmsStandIn;

/**
 * 授权校验：无授权时受保护的请求被拒绝，授权接口可访问但不接受伪造的授权；启动时向授权服务上报
 */
class LicenceTest extends AppTestBase {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private ConfigurableApplicationContext context;

    @Value("/license-${spring.application.name}")
    private String licencePath;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisUtil redisUtil;

    @Test
    void gatedRequestIsRefusedByTheLicenceGate() {
        // a valid token of an active user passes Shiro (ShiroRealm) and meets the licence gate
        String token = SecurityTest.signedInUser(jdbcTemplate, redisUtil, SecurityTest.uniqueName(), 1);
        String failure = failureOf("/hotelbanner/hotelBanner/list", token);
        assertTrue(failure.contains("org.jeecg.config.shiro.ShiroConfig$1.preHandle"), failure);
        assertFalse(failure.contains("HotelBannerController"), failure);
    }

    @Test
    void licencePathsPassTheGateButFindNoValidLicence() {
        for (String path : List.of(licencePath + "/check", licencePath + "/install?lic=made-up-licence-text")) {
            String failure = failureOf(path, null);
            assertTrue(failure.contains("org.jeecg.config.shiro.s.LIl."), failure);
            assertFalse(failure.contains("ShiroConfig$1"), failure);
        }
    }

    @Test
    void startUpIsReportedToTheLicenceServer() {
        Environment env = context.getEnvironment();
        JSONObject report = JSON.parseObject(PmsStandIn.shared().reports().get(0));
        assertEquals(env.getProperty("spring.application.name"), report.getString("serviceName"));
        assertEquals(env.getProperty("spring.datasource.dynamic.datasource.master.url"), report.getString("databaseInfo"));
    }

    /** Sends GET path (with the token, if any), checks it was not answered with success, and gives the stack trace of what stopped it. */
    private String failureOf(String path, String token) {
        List<ServletRequestHandledEvent> handled = new CopyOnWriteArrayList<>();
        ApplicationListener<ApplicationEvent> listener = event -> {
            if (event instanceof ServletRequestHandledEvent e) {
                handled.add(e);
            }
        };
        context.addApplicationListener(listener);
        try {
            HttpHeaders headers = new HttpHeaders();
            if (token != null) {
                headers.set("X-Access-Token", token);
            }
            assertFalse(rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCode().is2xxSuccessful(), path);
        } finally {
            context.removeApplicationListener(listener);
        }
        String url = path.replaceFirst("\\?.*", "");
        return handled.stream().filter(e -> url.equals(e.getRequestUrl())).findFirst()
                .map(e -> ExceptionUtil.stacktraceToString(e.getFailureCause(), -1)).orElseThrow();
    }
}
