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
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.config.mybatis.aspect.IgnoreTenantAspect;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_export_task.service.ISysExportTaskService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;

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

    private final String key = "dl" + System.nanoTime();

    @AfterEach
    void cleanUp() {
        ThreadContext.remove();
        TenantContext.clear();
        taskService.remove(new LambdaQueryWrapper<SysExportTask>().eq(SysExportTask::getModule, key));
    }

    @Test
    void saveAndUpdateFillAuditFieldsFromLoginUser() {
        SysExportTask anonymous = task();
        taskService.save(anonymous);
        assertNotNull(anonymous.getCreateTime());
        assertNull(anonymous.getCreateBy());

        LoginUser user = new LoginUser();
        user.setUsername(key + "u");
        ThreadContext.bind(new DelegatingSubject(new SimplePrincipalCollection(user, "test"), true, null, null, new DefaultSecurityManager()));
        SysExportTask t = task();
        taskService.save(t);
        SysExportTask saved = taskService.getById(t.getId());
        assertEquals(user.getUsername(), saved.getCreateBy());
        assertNotNull(saved.getCreateTime());
        assertNull(saved.getUpdateBy());

        saved.setStatus("2");
        taskService.updateById(saved);
        SysExportTask updated = taskService.getById(t.getId());
        assertEquals(user.getUsername(), updated.getUpdateBy());
        assertNotNull(updated.getUpdateTime());
    }

    @Test
    void queriesSeeOnlyTheTenantsRowsUnlessTenantIsIgnored() {
        TenantContext.setTenant(key + "a");
        taskService.save(task());
        TenantContext.setTenant(key + "b");
        taskService.save(task());
        assertEquals(List.of(key + "b"), tenantsOfTasks());

        TenantContext.setTenant(key + "a");
        assertEquals(List.of(key + "a"), tenantsOfTasks());

        AspectJProxyFactory factory = new AspectJProxyFactory(new IgnoringTenantQueries());
        factory.addAspect(ignoreTenantAspect);
        IgnoringTenantQueries ignoring = factory.getProxy();
        assertEquals(List.of(key + "a", key + "b"), ignoring.tenantsOfTasks(this));
        assertEquals(List.of(key + "a"), tenantsOfTasks());
    }

    @Test
    void statementsSucceedWithEveryInterceptorActive() {
        Set<Class<?>> active = sqlSessionFactory.getConfiguration().getInterceptors().stream()
                .map(Interceptor::getClass).collect(Collectors.toSet());
        assertTrue(active.containsAll(Set.of(AutoFillInterceptor.class, MybatisInterceptorForMesPorder.class, MybatisPlusInterceptor.class)));

        TenantContext.setTenant(key);
        assertTrue(taskService.saveBatch(List.of(task(), task())));
        assertTrue(taskService.lambdaUpdate().set(SysExportTask::getStatus, "3").eq(SysExportTask::getModule, key).update());
        assertEquals(2, taskService.lambdaQuery().eq(SysExportTask::getModule, key).eq(SysExportTask::getStatus, "3").count());
    }

    List<String> tenantsOfTasks() {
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
        public List<String> tenantsOfTasks(DataLayerTest test) {
            return test.tenantsOfTasks();
        }
    }
}
