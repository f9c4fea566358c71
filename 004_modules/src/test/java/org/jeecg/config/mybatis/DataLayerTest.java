/*
 * Tests the MyBatis layer through the export-task service. Every task is saved with a per-instance
 * key in its module column, so the queries and the clean-up reach only this test's rows.
 * TenantContext and ParentTenantContextHolder hold the tenant, or the list of tenants, that decide
 * which rows a query returns. Tests set them before saving or querying, and cleanUp clears
 * TenantContext after each test. Ignoring the tenant is tested by wrapping IgnoringTenantQueries
 * in an AspectJ proxy carrying IgnoreTenantAspect, so its class annotation takes effect without
 * the class being a bean.
 */
package org.jeecg.config.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.config.mybatis.aspect.IgnoreTenantAspect;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_export_task.service.ISysExportTaskService;
import org.jeecg.modules.system.mapper.TenantDescendantMapper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据层：审计字段填充、租户隔离，以及全部拦截器同时生效时的写入
 */
class DataLayerTest extends AppTestBase {

    @Autowired
    private ISysExportTaskService taskService;
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Autowired
    private IgnoreTenantAspect ignoreTenantAspect;
    @Autowired
    private TenantDescendantMapper tenantDescendantMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * JUnit makes a new instance for each test, so each test gets its own key, e.g. dl123456789.
     * It is the module of every task and the id prefix of every tenant row, which cleanUp matches
     * with LIKE key%.
     */
    private final String key = "dl" + System.nanoTime();

    @AfterEach
    void cleanUp() {
        // Runs after every test, failing ones included, so no tenant carries over into the next
        // test.
        TenantContext.clear();
        taskService.remove(new LambdaQueryWrapper<SysExportTask>().eq(SysExportTask::getModule, key));
        jdbcTemplate.update("DELETE FROM sys_tenant WHERE id LIKE ?", key + "%");
    }

    @Test
    void saveAndUpdateFillAuditFieldsFromLoginUser() {
        // Saved with no user logged in: the create time is still filled and the creator stays
        // null.
        SysExportTask anonymous = task();
        taskService.save(anonymous);
        assertNotNull(anonymous.getCreateTime());
        assertNull(anonymous.getCreateBy());

        // After login, save must fill createBy with this username and leave updateBy null until
        // the first update.
        String user = login(key + "u").getUsername();
        SysExportTask t = task();
        taskService.save(t);
        SysExportTask saved = taskService.getById(t.getId());
        assertEquals(user, saved.getCreateBy());
        assertNotNull(saved.getCreateTime());
        assertNull(saved.getUpdateBy());

        // The update must fill updateBy and updateTime for the same user.
        saved.setStatus("2");
        taskService.updateById(saved);
        SysExportTask updated = taskService.getById(t.getId());
        assertEquals(user, updated.getUpdateBy());
        assertNotNull(updated.getUpdateTime());
    }

    @Test
    void queriesSeeOnlyTheTenantsRowsUnlessTenantIsIgnored() {
        // Each task is saved under the tenant current at that moment, giving one row for a and one
        // for b.
        TenantContext.setTenant(key + "a");
        taskService.save(task());
        TenantContext.setTenant(key + "b");
        taskService.save(task());
        // Both rows share the module key, yet with b current the query returns only b's row.
        assertEquals(List.of(key + "b"), tenantsOfTasks());

        TenantContext.setTenant(key + "a");
        assertEquals(List.of(key + "a"), tenantsOfTasks());

        // Calls go through the proxy so the @IgnoreTenant advice runs; a direct call on the plain
        // object would skip it.
        AspectJProxyFactory factory = new AspectJProxyFactory(new IgnoringTenantQueries());
        factory.addAspect(ignoreTenantAspect);
        IgnoringTenantQueries ignoring = factory.getProxy();
        assertEquals(List.of(key + "a", key + "b"), ignoring.tenantsOfTasks(this));
        // Once the proxied call returns, filtering is back and a again sees only its own row.
        assertEquals(List.of(key + "a"), tenantsOfTasks());
        // 嵌套：内层忽略租户的方法结束后，外层后续的查询仍忽略租户
        assertEquals(List.of(key + "a", key + "b"), ignoring.afterInner(this, ignoring));
        assertEquals(List.of(key + "a"), tenantsOfTasks());
    }

    @Test
    void parentTenantSeesTheRowsOfItsDescendantTenants() {
        // Tree: parent, its child, the child's grandchild, and other as an unrelated root; all ids
        // start with the key so cleanUp removes them.
        String parent = key + "p", child = key + "pc", grandchild = key + "pcg", other = key + "x";
        jdbcTemplate.update("INSERT INTO sys_tenant (id, name, parent_tenant_id) VALUES (?, 'P', NULL), (?, 'C', ?), (?, 'G', ?), (?, 'X', NULL)",
                parent, child, parent, grandchild, child, other);
        for (String tenant : List.of(parent, child, grandchild, other)) {
            TenantContext.setTenant(tenant);
            taskService.save(task());
        }
        TenantContext.setTenant(parent);
        // The mapper returns rows as maps. Their sorted id values must be exactly the child and
        // the grandchild, without the parent itself or the unrelated tenant.
        List<String> descendants = tenantDescendantMapper.getAllDescendantTenantIds(parent).stream()
                .map(row -> String.valueOf(row.get("id"))).sorted().toList();
        assertEquals(List.of(child, grandchild), descendants);

        // 与父租户切面一样：自身加子孙租户放进上下文
        ParentTenantContextHolder.setTenantIds(List.of(parent, child, grandchild));
        try {
            // With the id list set, the query returns the rows of all three tenants, and other's
            // row stays hidden.
            assertEquals(List.of(parent, child, grandchild), tenantsOfTasks());
        } finally {
            ParentTenantContextHolder.clear();
        }
        // After clear, only TenantContext applies and the parent sees its own row alone.
        assertEquals(List.of(parent), tenantsOfTasks());
    }

    @Test
    void statementsSucceedWithEveryInterceptorActive() {
        Set<Class<?>> active = sqlSessionFactory.getConfiguration().getInterceptors().stream()
                .map(Interceptor::getClass).collect(Collectors.toSet());
        // The three interceptors must be registered together, so the batch insert, update and
        // count below all run through them.
        assertTrue(active.containsAll(Set.of(AutoFillInterceptor.class, MybatisInterceptorForMesPorder.class, MybatisPlusInterceptor.class)));

        TenantContext.setTenant(key);
        // Two tasks saved as one batch under one tenant; the conditional update sets status 3 on
        // both, which the count of 2 confirms.
        assertTrue(taskService.saveBatch(List.of(task(), task())));
        assertTrue(taskService.lambdaUpdate().set(SysExportTask::getStatus, "3").eq(SysExportTask::getModule, key).update());
        assertEquals(2, taskService.lambdaQuery().eq(SysExportTask::getModule, key).eq(SysExportTask::getStatus, "3").count());
    }

    List<String> tenantsOfTasks() {
        // Results are sorted so that list equality in the assertions does not depend on row order.
        return taskService.lambdaQuery().eq(SysExportTask::getModule, key).list().stream()
                .map(SysExportTask::getTenantId).sorted().toList();
    }

    private SysExportTask task() {
        SysExportTask t = new SysExportTask();
        t.setModule(key);
        t.setStatus("1");
        return t;
    }

    /** 类上声明忽略租户 */
    @IgnoreTenant
    static class IgnoringTenantQueries {
        /**
         * Delegates to the test's query so that it runs inside the advice the proxy applies.
         */
        public List<String> tenantsOfTasks(DataLayerTest test) {
            return test.tenantsOfTasks();
        }

        /**
         * inner is the proxy itself, passed in because a call on this would bypass the advice; the
         * outer query then runs after the inner advice has ended.
         */
        public List<String> afterInner(DataLayerTest test, IgnoringTenantQueries inner) {
            inner.tenantsOfTasks(test);
            return test.tenantsOfTasks();
        }
    }
}
