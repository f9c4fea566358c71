/*
 * Tests token login, role and permission checks, forced password change and the third-party API
 * scan. The token check goes over HTTP through TestRestTemplate; the realm, the interceptor and
 * the scan are called directly as beans. signedInUser is the shared fixture, also used by
 * LicenceTest. It inserts a user row, signs a JWT with the stored password text and caches the
 * token under its own value for 600 seconds. uniqueName keeps the rows of separate runs apart. The
 * forced-change flag and the probe mapping are undone in finally blocks, while cached tokens
 * simply expire.
 */
package org.jeecg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.shiro.subject.SimplePrincipalCollection;
import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.ForcePasswordChangeUtil;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.config.pwdpolicy.ForcePasswordChangeInterceptor;
import org.jeecg.config.shiro.ShiroRealm;
import org.jeecg.config.shiro.thirdparty.ThirdPartyApi;
import org.jeecg.config.shiro.thirdparty.ThirdPartyAuthProcessor;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 安全：令牌登录（Shiro 过滤链 + ShiroRealm）、角色权限、强制修改密码、第三方接口登记
 */
class SecurityTest extends AppTestBase {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private CommonAPI commonAPI;
    @Autowired
    private ShiroRealm shiroRealm;
    @Autowired
    private ForcePasswordChangeUtil forcePasswordChangeUtil;
    @Autowired
    private ForcePasswordChangeInterceptor forcePasswordChangeInterceptor;
    @Autowired
    private ThirdPartyAuthProcessor thirdPartyAuthProcessor;
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    private RequestMappingHandlerMapping requestMappingHandlerMapping;

    /**
     * 在用户表中建一个用户，以其密码签发令牌，并像登录一样把令牌缓存起来（键即令牌本身），返回令牌
     */
    static String signedInUser(JdbcTemplate jdbcTemplate, RedisUtil redisUtil, String username, int status) {
        // The same text goes unchanged into the password column and is used as the signing secret,
        // so a token signed with any other secret, as wrongSecret below, does not match the stored
        // user.
        String password = "pw-" + username;
        jdbcTemplate.update("INSERT INTO sys_user (id, username, realname, password, status) VALUES (?, ?, ?, ?, ?)",
                "id-" + username, username, username, password, status);
        String token = JwtUtil.sign(username, password);
        // The 600-second expiry bounds how long each test token stays in Redis.
        redisUtil.set(token, token, 600);
        return token;
    }

    static String uniqueName() {
        // sec plus the first 12 hex digits of a random UUID, e.g. sec3f2a9c1b7e04, 15 characters
        // in all.
        return "sec" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    @Test
    void shiroRefusesMissingAndBadTokensWith401() {
        String locked = uniqueName();
        // Status 0 makes this the locked user; the active user with status 1 is then given a token
        // signed with a wrong secret.
        String lockedToken = signedInUser(jdbcTemplate, redisUtil, locked, 0);
        String active = uniqueName();
        signedInUser(jdbcTemplate, redisUtil, active, 1);
        String wrongSecret = JwtUtil.sign(active, "not-the-password");
        // Signed and cached like a real login, but no sys_user row exists for this name, so only
        // the user lookup can reject it.
        String unknown = JwtUtil.sign(uniqueName(), "pw");
        redisUtil.set(unknown, unknown, 600);
        // The four refusals are no header, unknown user, locked user and wrong secret. Each must
        // give HTTP 401 and code 401 in the JSON body, with the token as failure message (null
        // prints as "null").
        for (String token : new String[] {null, unknown, lockedToken, wrongSecret}) {
            HttpHeaders headers = new HttpHeaders();
            if (token != null) {
                headers.set("X-Access-Token", token);
            }
            ResponseEntity<String> answer = rest.exchange("/hotelbanner/hotelBanner/list", HttpMethod.GET, new HttpEntity<>(headers), String.class);
            assertEquals(401, answer.getStatusCode().value(), String.valueOf(token));
            assertEquals(401, JSON.parseObject(answer.getBody()).getIntValue("code"), answer.getBody());
        }
    }

    @Test
    void rolesAndPermissionsComeFromCommonApi() {
        String s = uniqueName();
        signedInUser(jdbcTemplate, redisUtil, s, 1);
        grant("id-" + s, "role" + s, "order:edit" + s);
        // Builds principals around the LoginUser that CommonAPI returns, under the realm's own
        // name, so hasRole and isPermitted are answered by the realm's authorization for that
        // user.
        SimplePrincipalCollection principals = new SimplePrincipalCollection(commonAPI.getUserByName(s), shiroRealm.getName());
        assertTrue(shiroRealm.hasRole(principals, "role" + s));
        assertTrue(shiroRealm.isPermitted(principals, "order:edit" + s));
        // A permission that was not granted, beside the granted one, must be refused.
        assertFalse(shiroRealm.isPermitted(principals, "order:delete" + s));
    }

    @Test
    void forcedPasswordChangeBlocksOnlyTheFlaggedUser() throws Exception {
        String username = uniqueName();
        // No sys_user row is created for this name; only the token and its Redis entry are set up.
        String token = JwtUtil.sign(username, "pw");
        redisUtil.set(token, token, 600);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/hotelbanner/hotelBanner/list");
        request.addHeader("X-Access-Token", token);
        // With no flag set, the interceptor lets the request through.
        assertTrue(forcePasswordChangeInterceptor.preHandle(request, new MockHttpServletResponse(), null));

        // Flags the username for 600 seconds. The interceptor must then answer false, write the
        // force-password-change code into the body and remove the cached token.
        forcePasswordChangeUtil.setForcePasswordChange(username, 600);
        try {
            MockHttpServletResponse body = new MockHttpServletResponse();
            assertFalse(forcePasswordChangeInterceptor.preHandle(request, tomcatLike(body), null));
            assertEquals(CommonConstant.FORCE_PASSWORD_CHANGE_CODE, JSON.parseObject(body.getContentAsString()).getIntValue("code"));
            assertFalse(redisUtil.hasKey(token), "the user's cached token is dropped");
        } finally {
            // Cleared in finally so the flag cannot reach other tests if an assertion fails; the
            // last check shows that clearing lifts the block.
            forcePasswordChangeUtil.clearForcePasswordChange(username);
        }
        assertTrue(forcePasswordChangeInterceptor.preHandle(request, new MockHttpServletResponse(), null));
    }

    /** Like Tomcat, ignores a character set name it does not know (the interceptor's is hidden: empty). */
    private static HttpServletResponse tomcatLike(MockHttpServletResponse response) {
        return new HttpServletResponseWrapper(response) {
            @Override
            public void setCharacterEncoding(String charset) {
            }
        };
    }

    @Test
    void startUpScanRecordsEveryThirdPartyApiHandler() throws Exception {
        // The probe class is not a bean, so its method is mapped here at run time and unmapped in
        // finally.
        Method open = ThirdPartyScanProbe.class.getMethod("open");
        // getBuilderConfiguration gives the mapping info the same path-matching settings the
        // handler mapping uses for its own controllers.
        RequestMappingInfo info = RequestMappingInfo.paths("/thirdPartyScanProbe/open")
                .options(requestMappingHandlerMapping.getBuilderConfiguration()).build();
        requestMappingHandlerMapping.registerMapping(info, new ThirdPartyScanProbe(), open);
        try {
            // Re-runs the start-up scan so it sees the probe. It must write one third_party_auth
            // row whose name2 is the simple class name and name3 the method name, together with
            // the URL and the annotation's description.
            thirdPartyAuthProcessor.afterPropertiesSet();
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                    "SELECT name3, url, description FROM third_party_auth WHERE name2 = ?", "ThirdPartyScanProbe");
            assertEquals(List.of(Map.of("name3", "open", "url", "/thirdPartyScanProbe/open", "description", "probe")), rows);
        } finally {
            requestMappingHandlerMapping.unregisterMapping(info);
            // Removes the row the scan wrote, so a rerun finds exactly one again.
            jdbcTemplate.update("DELETE FROM third_party_auth WHERE name2 = ?", "ThirdPartyScanProbe");
        }
    }

    /** A handler that carries @ThirdPartyApi, mapped only while the scan test runs. */
    @RequestMapping("/thirdPartyScanProbe")
    static class ThirdPartyScanProbe {
        /**
         * probe is the description the scan must copy into the row.
         */
        @ThirdPartyApi(description = "probe")
        @GetMapping("/open")
        public String open() {
            return "";
        }
    }
}
