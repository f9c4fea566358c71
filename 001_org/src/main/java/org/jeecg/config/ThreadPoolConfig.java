/*
 * Defines three thread pools as Spring beans: a general async pool and two fixed-size pools for
 * export and import jobs. The export and import pools take their size from system preferences read
 * through PreferenceUtils and fall back to 20. The class keeps references to those two pools so
 * that listeners registered after construction can resize them when the matching preference
 * changes. Every pool names its threads through NamedThreadFactory, and the general pool also
 * clears tenant, Shiro subject and token context after each task.
 */
package org.jeecg.config;

import jakarta.annotation.PostConstruct;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.config.mqtoken.UserTokenContext;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 *  @className: ThreadPoolConfig
 *  @Description: 异步线程池的配置类
 */
@Configuration
public class ThreadPoolConfig {
    private static final Logger log = LoggerFactory.getLogger(ThreadPoolConfig.class);

    /**
     * Used both when the export and import pools are first sized and when their change listeners
     * are registered.
     */
    private final PreferenceUtils preferenceUtils;

    /** 导出线程池实例引用，用于数据库变更时动态调整大小 */
    private volatile ThreadPoolExecutor exportExecutorInstance;

    /** 导入线程池实例引用，用于数据库变更时动态调整大小 */
    private volatile ThreadPoolExecutor importExecutorInstance;

    /** 导出线程池大小 Preference 编码 */
    private static final String EXPORT_POOL_SIZE_CODE = "exportThreadPoolSize";

    /** 导出线程池默认大小 */
    private static final int DEFAULT_EXPORT_POOL_SIZE = 20;

    /** 导入线程池大小 Preference 编码 */
    private static final String IMPORT_POOL_SIZE_CODE = "importThreadPoolSize";

    /** 导入线程池默认大小 */
    private static final int DEFAULT_IMPORT_POOL_SIZE = 20;

    public ThreadPoolConfig(PreferenceUtils preferenceUtils) {
        this.preferenceUtils = preferenceUtils;
    }

    /**
     * Core and maximum are both 300 and the queue is unbounded, so up to 300 threads start and
     * further tasks wait in the queue. AbortPolicy rejects tasks only after shutdown or when the
     * queue reaches Integer.MAX_VALUE entries.
     */
    @Bean(name="threadPoolExecutor")
    public ThreadPoolExecutor myThreadPool() {
        //最大支持线程数
        int maxPoolSize = 300;
        //核心线程数
        int corePoolSize = maxPoolSize;
        // The 30-minute keep-alive applies only to threads above the core size; with core equal to
        // maximum and core timeout not enabled, idle threads are not retired.
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(), new NamedThreadFactory("AsyncTask"), new ThreadPoolExecutor.AbortPolicy()) {
            // Runs in the worker thread after each task, whether it returned or threw, so a reused
            // thread does not carry one task's tenant, subject or token into the next task.
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                log.info("已退出异步线程，正在清理线程池变量");
                TenantContext.clear();
                ThreadContext.unbindSubject();
                //清理异步线程中的jwt缓存
                UserTokenContext.remove();
                log.info("已退出异步线程，已清理租户和当前登陆者信息");
            }

            @Override
            protected void beforeExecute(Thread t, Runnable r) {

            }
        };
    }

    /**
     * 导出任务专用线程池
     * <p>
     * 核心线程数可通过系统偏好设置 exportThreadPoolSize 动态调整，默认 20。
     * 队列无界，拒绝策略为 AbortPolicy。
     * </p>
     *
     * @return 导出线程池执行器
     */
    @Bean(name = "exportExecutor")
    public ThreadPoolExecutor exportExecutor() {
        int poolSize = readExportPoolSize();
        // Stored in a volatile field so the listener callback, which may run on another thread,
        // sees the built pool.
        exportExecutorInstance = new ThreadPoolExecutor(
                poolSize,
                poolSize,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory("ExportTask"),
                new ThreadPoolExecutor.AbortPolicy()
        );
        log.info("导出线程池初始化完成, 大小: {}", poolSize);
        return exportExecutorInstance;
    }

    /**
     * 注册导出线程池大小变更监听器
     * <p>
     * 当系统偏好设置表中 exportThreadPoolSize 的值发生变化时，
     * 自动调整导出线程池的核心/最大线程数，实现动态配置。
     * </p>
     */
    @PostConstruct
    public void registerExportPoolSizeListener() {
        preferenceUtils.addPreferenceChangeListener(EXPORT_POOL_SIZE_CODE, newValue -> {
            // A change that arrives before the bean has been created is dropped.
            if (exportExecutorInstance == null) {
                return;
            }
            int newSize = parsePoolSize(newValue);
            if (newSize <= 0) {
                return;
            }

            // Core size stands for the current size because this pool keeps core and maximum
            // equal.
            int oldSize = exportExecutorInstance.getCorePoolSize();
            // 先调整 maximumPoolSize 再调整 corePoolSize，避免 corePoolSize > maximumPoolSize 异常
            if (newSize > oldSize) {
                // Growing, e.g. 20 to 30: the maximum is raised to 30 first, so setting core to 30
                // never exceeds it.
                exportExecutorInstance.setMaximumPoolSize(newSize);
                exportExecutorInstance.setCorePoolSize(newSize);
            } else {
                // Shrinking, e.g. 20 to 10: core drops to 10 first, so lowering the maximum to 10
                // never goes below core.
                exportExecutorInstance.setCorePoolSize(newSize);
                exportExecutorInstance.setMaximumPoolSize(newSize);
            }
            log.info("导出线程池大小动态调整: {} -> {}", oldSize, newSize);
        });
    }

    /**
     * 从系统偏好设置读取导出线程池大小，读取失败回退到默认值
     *
     * @return 导出线程池大小
     */
    private int readExportPoolSize() {
        try {
            // A null, zero or negative value, or any exception from the lookup, gives the default,
            // e.g. 0 becomes 20.
            Integer value = preferenceUtils.getValueInt(EXPORT_POOL_SIZE_CODE);
            return (value != null && value > 0) ? value : DEFAULT_EXPORT_POOL_SIZE;
        } catch (Exception e) {
            return DEFAULT_EXPORT_POOL_SIZE;
        }
    }

    /**
     * 导入任务专用线程池
     * <p>
     * 核心线程数可通过系统偏好设置 importThreadPoolSize 动态调整，默认 20。
     * 队列无界，拒绝策略为 AbortPolicy。
     * 使用 {@link NamedThreadFactory} 以 "ImportTask" 为前缀命名线程，便于监控识别。
     * </p>
     *
     * @return 导入线程池执行器
     */
    @Bean(name = "importExecutor")
    public ThreadPoolExecutor importExecutor() {
        int poolSize = readImportPoolSize();
        importExecutorInstance = new ThreadPoolExecutor(
                poolSize,
                poolSize,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory("ImportTask"),
                new ThreadPoolExecutor.AbortPolicy()
        );
        log.info("导入线程池初始化完成, 大小: {}", poolSize);
        return importExecutorInstance;
    }

    /**
     * 注册导入线程池大小变更监听器
     * <p>
     * 当系统偏好设置表中 importThreadPoolSize 的值发生变化时，
     * 自动调整导入线程池的核心/最大线程数，实现动态配置。
     * </p>
     */
    @PostConstruct
    public void registerImportPoolSizeListener() {
        preferenceUtils.addPreferenceChangeListener(IMPORT_POOL_SIZE_CODE, newValue -> {
            // Same rules as the export listener: updates that arrive before the bean exists, and
            // sizes that are not valid, are ignored.
            if (importExecutorInstance == null) {
                return;
            }
            int newSize = parsePoolSize(newValue);
            if (newSize <= 0) {
                return;
            }

            int oldSize = importExecutorInstance.getCorePoolSize();
            // 先调整 maximumPoolSize 再调整 corePoolSize，避免 corePoolSize > maximumPoolSize 异常
            if (newSize > oldSize) {
                // Same ordering as the export pool: maximum first when growing, core first when
                // shrinking.
                importExecutorInstance.setMaximumPoolSize(newSize);
                importExecutorInstance.setCorePoolSize(newSize);
            } else {
                importExecutorInstance.setCorePoolSize(newSize);
                importExecutorInstance.setMaximumPoolSize(newSize);
            }
            log.info("导入线程池大小动态调整: {} -> {}", oldSize, newSize);
        });
    }

    /**
     * 从系统偏好设置读取导入线程池大小，读取失败回退到默认值
     *
     * @return 导入线程池大小
     */
    private int readImportPoolSize() {
        try {
            Integer value = preferenceUtils.getValueInt(IMPORT_POOL_SIZE_CODE);
            // Same fallback as the export pool: null, non-positive or failed reads give 20.
            return (value != null && value > 0) ? value : DEFAULT_IMPORT_POOL_SIZE;
        } catch (Exception e) {
            return DEFAULT_IMPORT_POOL_SIZE;
        }
    }

    /**
     * 从变更事件的 property map 中解析线程池大小
     *
     * @param newValue 变更事件携带的 property 值
     * @return 新的线程池大小，解析失败或不为正数时返回 -1
     */
    private int parsePoolSize(Map<String, Object> newValue) {
        try {
            // Reads the "value" entry as text, e.g. "8" gives 8, while "0", "abc" or a missing
            // entry (text "null") give -1. A null map also ends in the catch and gives -1.
            int size = Integer.parseInt(String.valueOf(newValue.get("value")));
            return size > 0 ? size : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 给新增线程取一个名字，便于调试
     */
    class NamedThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter starting at 1, so every prefix gets "-1-", e.g. the
         * first export thread is "ExportTask-1-thread-1".
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        NamedThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that builds the pool.
            threadGroup = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // A null or blank name falls back to "pool".
            if (null == name || "".equals(name.trim())) {
                name = "pool";
            }
            namePrefix = name + "-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 tells Thread to ignore this parameter and use the default.
            Thread t = new Thread(threadGroup, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from their creator; resetting them
            // gives every pool thread non-daemon status and normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
