/*
 * Sends requests to the running server, then looks on the server side at why each one failed.
 * failureOf adds a temporary application listener that collects ServletRequestHandledEvents while
 * the request runs. It returns the stack trace of the failure cause for the event whose URL equals
 * the path without its query string. The tests then check that trace for the frames of the
 * component that stopped the request. get fails the test on any 2xx answer, so every request here
 * is expected to be refused. The Sentinel counts and the start-up report are read from in-process
 * holders.
 */
package org.jeecg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.csp.sentinel.slots.clusterbuilder.ClusterBuilderSlot;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.util.RedisUtil;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.ServletRequestHandledEvent;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import cn.hutool.core.exceptions.ExceptionUtil;
import pms.PmsStandIn;

/**
 * 授权校验：无授权时受保护的请求与 /websocket 握手被拒绝，授权接口可访问但不接受伪造的授权；启动时向授权服务上报；
 * 请求头 tenantId 是请求的租户；Sentinel 按请求来源统计
 */
class LicenceTest extends AppTestBase {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private ConfigurableApplicationContext context;

    /**
     * Resolves to /license- followed by the application name, e.g. /license-demo when
     * spring.application.name is demo; the /check, /install and /info paths are built on it.
     */
    @Value("/license-${spring.application.name}")
    private String licencePath;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisUtil redisUtil;

    @LocalServerPort
    private int port;

    @Test
    void gatedRequestIsRefusedByTheLicenceGate() {
        // a valid token of an active user, in the user's login tenant (request header tenantId), passes Shiro (ShiroRealm)
        // and meets the licence gate
        String username = SecurityTest.uniqueName();
        String token = SecurityTest.signedInUser(jdbcTemplate, redisUtil, username, 1);
        // Makes P+username the user's login tenant, so the tenantId header of the first request
        // matches it and Q+username below does not.
        jdbcTemplate.update("UPDATE sys_user SET login_tenant_id = ? WHERE username = ?", "P" + username, username);
        String path = "/hotelbanner/hotelBanner/list";
        String failure = failureOf(path, () -> get(path, token, "P" + username));
        // The first assertion shows the request was stopped in the preHandle of ShiroConfig's
        // anonymous class; the second shows it never reached the controller.
        assertTrue(failure.contains("org.jeecg.config.shiro.ShiroConfig$1.preHandle"), failure);
        assertFalse(failure.contains("HotelBannerController"), failure);
        // a tenant that is neither the login tenant nor one of its descendants: ShiroRealm answers 432
        try {
            assertEquals(CommonConstant.TENANT_MISMATCH_CODE, get(path, token, "Q" + username).getStatusCode().value());
        } finally {
            // the login tenant's descendants, cached under the bare tenant id
            redisUtil.del("P" + username);
        }
    }

    @Test
    void websocketHandshakeIsRefusedByTheLicenceGate() {
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        headers.add("X-Access-Token", SecurityTest.signedInUser(jdbcTemplate, redisUtil, SecurityTest.uniqueName(), 1));
        // Waiting at most 10 seconds, the connect future must complete exceptionally, which get
        // surfaces as ExecutionException; a timeout throws a different exception and fails
        // assertThrows.
        String failure = failureOf("/websocket", () -> assertThrows(ExecutionException.class, () -> new StandardWebSocketClient()
                .execute(new TextWebSocketHandler(), headers, URI.create("ws://127.0.0.1:" + port + "/websocket")).get(10, TimeUnit.SECONDS)));
        assertTrue(failure.contains("org.jeecg.config.shiro.ShiroConfig$1.preHandle"), failure);
    }

    @Test
    void licencePathsPassTheGateButFindNoValidLicence() {
        for (String path : List.of(licencePath + "/check", licencePath + "/install?lic=made-up-licence-text")) {
            // Sent with neither token nor tenant header.
            String failure = failureOf(path, () -> get(path, null, null));
            // Frames under org.jeecg.config.shiro.s.LIl. show the licence handling itself threw,
            // and the absence of ShiroConfig$1 shows the gate let these paths through.
            assertTrue(failure.contains("org.jeecg.config.shiro.s.LIl."), failure);
            assertFalse(failure.contains("ShiroConfig$1"), failure);
        }
    }

    @Test
    void sentinelCountsEachRequestUnderItsOrigin() {
        String path = licencePath + "/info";
        get("http://127.0.0.1:" + port + path + "?origin=partner-7", null, null);
        get("http://127.0.0.1:" + port + path, null, null);
        // The first request names its origin through the origin parameter, the second names none
        // and is counted under the caller's address, so exactly these two keys must appear for the
        // path's cluster node.
        assertEquals(Set.of("partner-7", "127.0.0.1"), ClusterBuilderSlot.getClusterNode(path).getOriginCountMap().keySet());
    }

    @Test
    void startUpIsReportedToTheLicenceServer() {
        Environment env = context.getEnvironment();
        // Takes the first report recorded by PmsStandIn's shared instance; it must carry the
        // application name and the master datasource URL from the environment.
        JSONObject report = JSON.parseObject(PmsStandIn.shared().reports().get(0));
        assertEquals(env.getProperty("spring.application.name"), report.getString("serviceName"));
        assertEquals(env.getProperty("spring.datasource.dynamic.datasource.master.url"), report.getString("databaseInfo"));
    }

    /** Sends GET path with the token and tenant (each if not null), checks it was not answered with success. */
    private ResponseEntity<String> get(String path, String token, String tenant) {
        // Headers are set only for non-null arguments, so get(path, null, null) sends an anonymous
        // request.
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("X-Access-Token", token);
        }
        if (tenant != null) {
            headers.set("tenantId", tenant);
        }
        ResponseEntity<String> answer = rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
        // Every caller expects a refusal; a 2xx answer fails the test with the path as message.
        assertFalse(answer.getStatusCode().is2xxSuccessful(), path);
        return answer;
    }

    /** Runs the request to path and gives the stack trace of what stopped it on the server. */
    private String failureOf(String path, Runnable request) {
        // A concurrent list because the events are published on the server's request threads while
        // the test thread reads the list afterwards.
        List<ServletRequestHandledEvent> handled = new CopyOnWriteArrayList<>();
        ApplicationListener<ApplicationEvent> listener = event -> {
            if (event instanceof ServletRequestHandledEvent e) {
                handled.add(e);
            }
        };
        context.addApplicationListener(listener);
        try {
            request.run();
        } finally {
            // Removed in finally so the listener stops collecting even when the request throws.
            context.removeApplicationListener(listener);
        }
        // Drops the query string, e.g. /license-demo/install?lic=made-up-licence-text becomes
        // /license-demo/install, because the event's URL holds only the path.
        String url = path.replaceFirst("\\?.*", "");
        // Takes the first handled request with that URL and turns its failure cause into text;
        // orElseThrow fails the test when no such request was recorded.
        return handled.stream().filter(e -> url.equals(e.getRequestUrl())).findFirst()
                .map(e -> ExceptionUtil.stacktraceToString(e.getFailureCause(), -1)).orElseThrow();
    }
}
