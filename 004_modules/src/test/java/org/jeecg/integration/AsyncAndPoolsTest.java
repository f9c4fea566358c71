package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.SecurityUtils;
import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.async.AsyncTaskUtil;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 异步任务把租户与登录用户带进工作线程；导出线程池随偏好变更调整大小
 */
class AsyncAndPoolsTest extends AppTestBase {

    @Autowired
    @Qualifier("exportExecutor")
    private ThreadPoolExecutor exportExecutor;
    @Autowired
    private PreferenceChangeDispatcher preferenceChangeDispatcher;

    @Test
    void asyncTasksCarryTenantAndLoginIntoTheWorker() throws Exception {
        login("async-user");
        TenantContext.setTenant("t-async");
        Callable<String> seen = () -> Thread.currentThread().getName() + "|" + TenantContext.getTenant() + "|"
                + ((LoginUser) SecurityUtils.getSubject().getPrincipal()).getUsername();

        String inPool = AsyncTaskUtil.asyncTask(seen).get(10, TimeUnit.SECONDS);
        assertTrue(inPool.startsWith("AsyncTask-") && inPool.endsWith("|t-async|async-user"), inPool);

        CompletableFuture<String> inExport = new CompletableFuture<>();
        AsyncTaskUtil.asyncTask(() -> complete(inExport, seen), "exportExecutor");
        assertTrue(inExport.get(10, TimeUnit.SECONDS).matches("ExportTask-.*\\|t-async\\|async-user"));

        CompletableFuture<String> runnable = new CompletableFuture<>();
        AsyncTaskUtil.asyncTask(() -> complete(runnable, seen));
        assertTrue(runnable.get(10, TimeUnit.SECONDS).endsWith("|t-async|async-user"));

        StringBuffer reflective = new StringBuffer();
        AsyncTaskUtil.asyncTask(reflective, "append", new Object[] {"done"});
        for (int i = 0; i < 100 && reflective.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("done", reflective.toString());

        CompletableFuture<String> after = new CompletableFuture<>();
        TenantContext.clear();
        AsyncTaskUtil.asyncTask(() -> after.complete(String.valueOf(TenantContext.getTenant())), "exportExecutor");
        assertEquals("null", after.get(10, TimeUnit.SECONDS));
    }

    private static void complete(CompletableFuture<String> future, Callable<String> task) {
        try {
            future.complete(task.call());
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
    }

    @Test
    void exportPoolFollowsItsPreference() {
        int size = exportExecutor.getCorePoolSize();
        try {
            preferenceChangeDispatcher.dispatch("SYS_PREFERENCE:exportThreadPoolSize::change", Map.of("value", String.valueOf(size + 3)));
            assertEquals(size + 3, exportExecutor.getCorePoolSize());
            assertEquals(size + 3, exportExecutor.getMaximumPoolSize());
        } finally {
            preferenceChangeDispatcher.dispatch("SYS_PREFERENCE:exportThreadPoolSize::change", Map.of("value", String.valueOf(size)));
        }
        assertEquals(size, exportExecutor.getCorePoolSize());
    }
}
