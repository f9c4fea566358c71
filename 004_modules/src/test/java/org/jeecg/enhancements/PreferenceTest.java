/*
 * Tests the preference module against the database and Redis, using a nanoTime-based code per
 * test. Cleanup deletes the code's rows, its cache entry under PreferenceUtils.CACHE_KEY plus
 * code, and keys for tenant ids built from the code. Tests switch tenants with TenantContext and
 * go through the controller to add, edit, list and fetch by id. They read values back with
 * PreferenceUtils.getValueObject, where a tenant's own row wins over the default row. Change
 * notification is checked on the Redis topic and through PreferenceChangeDispatcher, which routes
 * SYS_PREFERENCE topics to listeners registered by code or by annotation.
 */
package org.jeecg.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.FillRuleConstant;
import org.jeecg.common.constant.GlobalConstants;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.enhancements.modules.sys_preference.OnPreferenceChange;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.jeecg.enhancements.modules.sys_preference.controller.SysPreferenceController;
import org.jeecg.enhancements.modules.sys_preference.entity.SysPreference;
import org.jeecg.enhancements.modules.sys_preference.service.ISysPreferenceService;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 偏好设置：新增（编码不可重复）、租户记录优先于默认记录（读值与列表）、编辑写入类型值并经 Redis 广播、变更监听的登记
 * （类型标记、缓存与广播的键都是隐藏的：类型与值在缓存中共用同一个键，广播的处理器名为空）
 */
class PreferenceTest extends AppTestBase {

    @Autowired
    private SysPreferenceController controller;
    @Autowired
    private ISysPreferenceService service;
    @Autowired
    private PreferenceUtils preferenceUtils;
    @Autowired
    private PreferenceChangeDispatcher dispatcher;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private RedisMessageListenerContainer container;
    @Autowired
    private ConfigurableApplicationContext context;

    /**
     * Unique per instance, so the count and list assertions only see this test's rows.
     */
    private final String code = "pref" + System.nanoTime();

    @AfterEach
    void clean() {
        service.remove(new LambdaQueryWrapper<SysPreference>().eq(SysPreference::getCode, code));
        redisUtil.removeAll(PreferenceUtils.CACHE_KEY + code);
        // 列表按租户缓存的下级租户：键即租户 id（以 code 开头）
        redisUtil.removeAll(code);
    }

    @Test
    void addRefusesADuplicateCodeAndTheTenantRowOverridesTheDefault() {
        login("enh_user");
        // Tenant ids start with the code, so the cleanup can remove their cache keys too.
        TenantContext.setTenant(code + "t1");
        // The first add for a new code creates two rows: the tenant's own row and a default row
        // with an empty tenantId, as the count of 2 below shows.
        controller.add(preference("other", "{\"n\":1}"));
        // A second add with the same code is refused with IllegalArgumentException and leaves the
        // row count at 2.
        assertThrows(IllegalArgumentException.class, () -> controller.add(preference("other", "{\"n\":3}")));
        assertEquals(2, service.count(new LambdaQueryWrapper<SysPreference>().eq(SysPreference::getCode, code)));
        // Sets the default row's value to n 0 directly through the service, so t1 reads its own 1
        // and t2, which has no row, falls back to 0.
        service.update(preference("other", "{\"n\":0}"), new LambdaQueryWrapper<SysPreference>().eq(SysPreference::getCode, code).eq(SysPreference::getTenantId, ""));

        assertEquals(1, preferenceUtils.getValueObject(code, code + "t1").get("n"));
        assertEquals(0, preferenceUtils.getValueObject(code, code + "t2").get("n"));
        SysPreference filter = new SysPreference();
        filter.setCode(code);
        // Under t1 the list shows only t1's row; the default row for the same code is left out
        // because t1 has its own.
        IPage<?> list = (IPage<?>) controller.queryPageList(filter, 1, 10, new MockHttpServletRequest()).getResult();
        assertEquals(List.of(code + "t1"), list.getRecords().stream().map(r -> ((Map<?, ?>) r).get("tenantId")).toList());

        // 另一租户：同一编码只保留一条默认记录；看得到默认记录，看不到其他租户的记录
        TenantContext.setTenant(code + "t2");
        // Adding under t2 creates only t2's row, so the default row stays single: three rows
        // sorted as "", t1, t2.
        controller.add(preference("other", "{\"n\":2}"));
        assertEquals(List.of("", code + "t1", code + "t2"), service.lambdaQuery().eq(SysPreference::getCode, code).list().stream()
                .map(SysPreference::getTenantId).sorted().toList());
        SysPreference ofT1 = service.lambdaQuery().eq(SysPreference::getCode, code).eq(SysPreference::getTenantId, code + "t1").one();
        SysPreference common = service.lambdaQuery().eq(SysPreference::getCode, code).eq(SysPreference::getTenantId, "").one();
        // Looked up by id from t2, t1's row is refused, but the default row is returned.
        assertFalse(controller.queryById(ofT1.getId()).isSuccess());
        assertTrue(controller.queryById(common.getId()).isSuccess());
    }

    @Test
    void editWritesTheTypedValueAndBroadcastsTheChangeThroughRedis() throws Exception {
        login("enh_user");
        TenantContext.setTenant(code + "t1");
        // 编辑按类型写值：字符串类型的标记取编辑所用的那个（隐藏，为空）
        String strType = FillRuleConstant.core_m_m("");
        controller.add(preference(strType, "{\"n\":1}"));
        SysPreference own = service.getOne(new LambdaQueryWrapper<SysPreference>().eq(SysPreference::getCode, code).eq(SysPreference::getTenantId, code + "t1"));
        List<String> published = new CopyOnWriteArrayList<>();
        // The listener decodes the body as UTF-8. It runs on the container's thread while the test
        // thread reads the list, hence the CopyOnWriteArrayList.
        MessageListener listener = (message, pattern) -> published.add(new String(message.getBody(), StandardCharsets.UTF_8));
        // Subscribes before editing so the broadcast cannot arrive before the listener exists.
        container.addMessageListener(listener, new ChannelTopic(GlobalConstants.REDIS_TOPIC_NAME));
        try {
            own.setValue("{\"n\":2}");
            controller.edit(own);
            // The new value is visible through getValueObject right after edit, and the stored row
            // keeps the raw JSON text.
            assertEquals(2, preferenceUtils.getValueObject(code, code + "t1").get("n"));
            assertEquals("{\"n\":2}", service.getById(own.getId()).getValue());
            // Polls up to 50 times at 100 ms, about 5 seconds. The quotes are escaped because the
            // value travels as a JSON string inside the published message.
            for (int i = 0; i < 50 && published.stream().noneMatch(m -> m.contains("{\\\"n\\\":2}")); i++) {
                Thread.sleep(100);
            }
            assertTrue(published.stream().anyMatch(m -> m.contains("{\\\"n\\\":2}")), published.toString());
        } finally {
            // Removing the listener in finally keeps it from outliving this test in the shared
            // container.
            container.removeMessageListener(listener);
        }
    }

    @Test
    void changeListenersOfCodeAndAnnotationAreCalledForTheirTopic() throws Exception {
        CompletableFuture<Map<String, Object>> byCode = new CompletableFuture<>();
        // Registers for this code and tenant t1; the future completes with whatever payload the
        // listener receives.
        preferenceUtils.addPreferenceChangeListener(code, "t1", byCode::complete);
        CompletableFuture<Map<String, Object>> byAnnotation = new CompletableFuture<>();
        // initializeBean runs the bean post-processors on this anonymous object, which is what
        // registers its @OnPreferenceChange method without adding it to the context.
        context.getAutowireCapableBeanFactory().initializeBean(new Object() {
            @OnPreferenceChange(value = "annotated", tenantId = "t1")
            void changed(Map<String, Object> payload) {
                byAnnotation.complete(payload);
            }
        }, code + "Bean");

        // The topic has the form SYS_PREFERENCE:code:tenant:suffix; here the suffix is x, and the
        // listeners match on code and tenant.
        dispatcher.dispatch("SYS_PREFERENCE:" + code + ":t1:x", Map.of("v", 1));
        dispatcher.dispatch("SYS_PREFERENCE:annotated:t1:x", Map.of("v", 2));
        // Waits up to 5 seconds, since a listener may be called on another thread.
        assertEquals(Map.of("v", 1), byCode.get(5, TimeUnit.SECONDS));
        assertEquals(Map.of("v", 2), byAnnotation.get(5, TimeUnit.SECONDS));
    }

    /**
     * Builds a preference for this test's code, with the name equal to the code.
     */
    private SysPreference preference(String type, String value) {
        SysPreference p = new SysPreference();
        p.setCode(code);
        p.setName(code);
        p.setType(type);
        p.setValue(value);
        return p;
    }
}
