/*
 * Runs every AppBadge callable on the async pool at once and gathers the results into a map keyed
 * by menu URL.
 */
package org.jeecg.common.util.app;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.util.async.AsyncTaskUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class AppBadgeService {
    /**
     * 日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AppBadgeService.class);

    @Autowired
    ApplicationContext applicationContext;

    /**
     * 获取菜单对应的待办数量
     * @return
     */
    public Map<String, Object> getAppBadges() {
        LOGGER.info(DynamicTableConstant.core_m_m("ohr4UL1ju5qQlslW5y0dh+Td1YpTf+Xa2BjsCJaA3FE="), TenantContext.getTenant());
        // 存储异步任务的 Future 对象
        Map<String, Future<Object>> futures = new HashMap<>();

        // 异步执行每个 Callable
        AppBadgeInitializer.generateCallables(applicationContext).forEach((key, callable) -> {
            // Each task is wrapped on this request thread, so it carries the caller's tenant,
            // login subject and token into the pool.
            Future<Object> future = AsyncTaskUtil.asyncTask(callable);
            futures.put(key, future);
        });

        // 等待所有异步任务完成并获取结果
        Map<String, Object> results = new HashMap<>();
        // All tasks are submitted before any get, so they run in parallel and the wait is that of
        // the slowest one; the first failure met throws and the other results are dropped.
        futures.forEach((key, future) -> {
            try {
                results.put(key, future.get());
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException(e);
            }
        });

        return results;
    }

}
