/*
 * Checks that AsyncTaskUtil and the task wrappers carry the caller's tenant and Shiro login into
 * worker threads and leave nothing behind afterwards, even when a task throws. It also checks that
 * TransmitUserTokenFilter exposes the access token only during its request. Finally, it checks
 * that exportExecutor resizes on an exportThreadPoolSize preference change. Results come back
 * through futures with timeouts, and thread names show which pool ran a task.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.TransmitUserTokenFilter;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.async.AsyncCallable;
import org.jeecg.common.util.async.AsyncTask;
import org.jeecg.common.util.async.AsyncTaskUtil;
import org.jeecg.common.util.async.TenantCallable;
import org.jeecg.common.util.async.TenantRunnable;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 异步任务把租户与登录用户带进工作线程，结束后不留在线程上；导出线程池随偏好变更调整大小
 */
class AsyncAndPoolsTest extends AppTestBase {

    @Autowired
    @Qualifier("exportExecutor")
    private ThreadPoolExecutor exportExecutor;
    @Autowired
    private PreferenceChangeDispatcher preferenceChangeDispatcher;
    @Autowired
    private TransmitUserTokenFilter transmitUserTokenFilter;

    @Test
    void asyncTasksCarryTenantAndLoginIntoTheWorker() throws Exception {
        login("async-user");
        TenantContext.setTenant("t-async");
        // One string carries the thread name, tenant and username, so a single assertion checks
        // the pool and both contexts.
        Callable<String> seen = () -> Thread.currentThread().getName() + "|" + TenantContext.getTenant() + "|"
                + ((LoginUser) SecurityUtils.getSubject().getPrincipal()).getUsername();

        String inPool = AsyncTaskUtil.asyncTask(seen).get(10, TimeUnit.SECONDS);
        // The default pool's threads are named with the AsyncTask- prefix.
        assertTrue(inPool.startsWith("AsyncTask-") && inPool.endsWith("|t-async|async-user"), inPool);

        CompletableFuture<String> inExport = new CompletableFuture<>();
        // Naming exportExecutor sends the task to threads with the ExportTask- prefix; complete
        // bridges the Runnable to the future.
        AsyncTaskUtil.asyncTask(() -> complete(inExport, seen), "exportExecutor");
        assertTrue(inExport.get(10, TimeUnit.SECONDS).matches("ExportTask-.*\\|t-async\\|async-user"));

        CompletableFuture<String> runnable = new CompletableFuture<>();
        AsyncTaskUtil.asyncTask(() -> complete(runnable, seen));
        assertTrue(runnable.get(10, TimeUnit.SECONDS).endsWith("|t-async|async-user"));

        StringBuffer reflective = new StringBuffer();
        // AsyncTask calls append reflectively on the target with the given arguments.
        AsyncTaskUtil.asyncTask(reflective, "append", new Object[] {"done"});
        // 参数类型为基本类型的方法（append(int)）按可赋值匹配
        AsyncTaskUtil.asyncTask(reflective, "append", new Object[] {42});
        // Waits until "done42", six characters, is present, polling for up to about 10 seconds.
        for (int i = 0; i < 100 && reflective.length() < 6; i++) {
            Thread.sleep(100);
        }
        assertEquals("done42", reflective.toString());

        CompletableFuture<String> after = new CompletableFuture<>();
        // After clearing, a new task sees no tenant, so nothing from the earlier tasks stays on
        // the pool's threads.
        TenantContext.clear();
        AsyncTaskUtil.asyncTask(() -> after.complete(String.valueOf(TenantContext.getTenant())), "exportExecutor");
        assertEquals("null", after.get(10, TimeUnit.SECONDS));
    }

    /** 请求或任务结束后（任务抛出异常也一样），线程上不留租户、令牌与登录主体，同一线程的下一个任务看不到它们 */
    @Test
    void nothingOfARequestOrTaskStaysOnItsThread() throws Exception {
        MockHttpServletRequest withToken = new MockHttpServletRequest();
        withToken.addHeader("X-Access-Token", "token-a");
        String[] seen = new String[1];
        // The filter sets the token from the X-Access-Token header only for the chain call; the
        // second request has no header and sees null, so the first token was removed.
        transmitUserTokenFilter.doFilter(withToken, new MockHttpServletResponse(), (req, res) -> seen[0] = UserTokenContext.getToken());
        assertEquals("token-a", seen[0]);
        transmitUserTokenFilter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (req, res) -> seen[0] = UserTokenContext.getToken());
        assertNull(seen[0]);

        login("async-user");
        TenantContext.setTenant("t-async");
        UserTokenContext.setToken("token-b");
        Runnable failing = () -> {
            throw new IllegalStateException("task failed");
        };
        Callable<Object> failingCall = () -> {
            throw new IllegalStateException("task failed");
        };
        // Every wrapper is built while tenant, login and token-b are set; Executors.callable
        // adapts the Runnable ones so all four can be submitted the same way.
        List<Callable<?>> tasks = List.of(Executors.callable(new TenantRunnable(failing)), new TenantCallable<>(failingCall),
                new AsyncCallable<>(() -> "done"), Executors.callable(new AsyncTask(new StringBuffer(), "append", new Object[] {"x"})));
        // Clears the token on the test thread; each check below then concerns only what a task
        // leaves on the worker.
        UserTokenContext.remove();
        // A single thread makes the follow-up probe run on the same thread the task just used.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            for (Callable<?> task : tasks) {
                try {
                    worker.submit(task).get(10, TimeUnit.SECONDS);
                } catch (ExecutionException expected) {
                    // 任务自身的异常
                }
                // The probe reads tenant, token and the Shiro ThreadContext subject, and all three
                // must be null after each task, including the failing ones.
                String left = worker.submit(() -> TenantContext.getTenant() + "|" + UserTokenContext.getToken() + "|" + ThreadContext.getSubject())
                        .get(10, TimeUnit.SECONDS);
                assertEquals("null|null|null", left, task.toString());
            }
        } finally {
            worker.shutdownNow();
        }
    }

    /**
     * Passes the task's result or exception to the future, so work submitted as a Runnable can
     * still be awaited.
     */
    private static void complete(CompletableFuture<String> future, Callable<String> task) {
        try {
            future.complete(task.call());
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
    }

    @Test
    void exportPoolFollowsItsPreference() {
        // Saves the current size so the finally block can restore it.
        int size = exportExecutor.getCorePoolSize();
        try {
            // The tenant segment of the topic is empty and the size is a string; both the core and
            // the maximum size become size + 3.
            preferenceChangeDispatcher.dispatch("SYS_PREFERENCE:exportThreadPoolSize::change", Map.of("value", String.valueOf(size + 3)));
            assertEquals(size + 3, exportExecutor.getCorePoolSize());
            assertEquals(size + 3, exportExecutor.getMaximumPoolSize());
        } finally {
            // Restoring in finally keeps the pool at its original size for other tests, even if an
            // assertion fails.
            preferenceChangeDispatcher.dispatch("SYS_PREFERENCE:exportThreadPoolSize::change", Map.of("value", String.valueOf(size)));
        }
        assertEquals(size, exportExecutor.getCorePoolSize());
    }
}
