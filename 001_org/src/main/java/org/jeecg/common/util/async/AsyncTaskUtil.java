/*
 * Submits tasks to a thread pool after wrapping them in AsyncCallable or AsyncRunnable, so the
 * caller's login and tenant context follows them; the default pool is fetched from Spring once and
 * reused.
 */
package org.jeecg.common.util.async;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jeecg.common.util.SpringContextHolder;
import org.jeecg.config.ThreadPoolConfig;

/**
 * 异步任务工具类,适配shiro
 */
public class AsyncTaskUtil {
    private static final Logger LOGGER = LogManager.getLogger(AsyncTaskUtil.class);

    private static final ReentrantLock LOCK = new ReentrantLock();

    private static volatile ThreadPoolExecutor executor;

    /**
     * Double-checked locking: the volatile read lets later calls skip the lock, and the second
     * null check under the lock stops two threads from both fetching the pool.
     */
    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            LOCK.lock();
            try {
                if (executor == null) {
                    executor = SpringContextHolder.getBean(ThreadPoolConfig.class).myThreadPool();
                }
            } finally {
                LOCK.unlock();
            }
        }
        return executor;
    }

    /**
     * 执行异步任务,包装后的可以在异步线程中获取到登录用户信息
     * @param callable 获取返回值的任务
     * @return
     * @param <T>
     */
    public static <T> CompletableFuture<T> asyncTask(Callable<T> callable) {
        // Wrapped here, on the caller thread, because the AsyncCallable constructor captures the
        // caller's context.
        AsyncCallable<T> asyncCallable = new AsyncCallable<>(callable);
        CompletableFuture<T> future = new CompletableFuture<>();
        // The future is completed by hand, so a failure in the task, context setup included,
        // reaches future.get as an ExecutionException; the Future returned by submit is not used.
        getExecutor().submit(() -> {
            try {
                T result = asyncCallable.call();
                future.complete(result);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    /**
     * 执行异步任务,包装后的可以在异步线程中获取到登录用户信息
     * @param bean 响应的对象
     * @param method 异步执行的方法名
     * @param args 异步执行的方法的参数
     */
    public static void asyncTask(Object bean, String method, Object[] args) {
        AsyncRunnable asyncRunnable = new AsyncRunnable(bean,method,args);
        getExecutor().execute(asyncRunnable);
    }

    /**
     * 执行异步任务,使用指定name的线程池
     * @param runnable 不需要获取返回值的任务
     * @param name 线程池的name属性
     */
    public static void asyncTask(Runnable runnable, String name) {
        AsyncRunnable asyncRunnable = new AsyncRunnable(runnable);
        // The pool is a bean looked up by name and must be a ThreadPoolExecutor, or the cast
        // throws ClassCastException.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) SpringContextHolder.getBean(name);
        executor.execute(asyncRunnable);
    }

    /**
     * 执行异步任务,包装后的可以在异步线程中获取到登录用户信息
     * @param runnable 不需要获取返回值的任务
     */
    public static void asyncTask(Runnable runnable) {
        AsyncRunnable asyncRunnable = new AsyncRunnable(runnable);
        getExecutor().execute(asyncRunnable);
    }
}
