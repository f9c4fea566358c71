/*
 * Runs a named method on a target object by reflection, so that another thread can run it under
 * the tenant of the thread that created the task. The constructor captures the tenant. run sets
 * that tenant on the executing thread, invokes the method, and clears the tenant afterwards.
 */
package org.jeecg.common.util.async;

import org.jeecg.common.config.TenantContext;

/**
 * 异步调用
 *
 */
public class AsyncTask implements Runnable {

    private Object target;
    private Object[] args;
    private String methodName;
    /**
     * Read in the constructor, so it holds the creating thread's tenant, not the running thread's.
     */
    private final String tenant;

    /**
     * Decodes an obfuscated string: characters are XOR-ed from the last one backwards,
     * alternating between two keys.
     */
    public static String decode(String encoded) {
        int length = encoded.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            // Positions from the end alternate between 66 and 92. For a length of 3, indexes 2 and
            // 0 use 66 and index 1 uses 92.
            chars[index] = (char) (encoded.charAt(index) ^ 66);
            index--;
            // For odd lengths the loop ends here, right after the 66 step. Even lengths end on the
            // while condition.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (encoded.charAt(index) ^ 92);
            index--;
        }
        return new String(chars);
    }

    /**
     * 初始化声明实体类和方法名，其中实体类可以通过SpringUtils.getBean获得
     *
     * @param target
     * @param methodName
     * @param args
     */
    public AsyncTask(Object target, String methodName, Object[] args) {
        this.target = target;
        this.methodName = methodName;
        this.args = args;
        this.tenant = TenantContext.getTenant();
    }

    /**
     * 异步执行传入方法
     */
    @Override
    public void run() {
        try {
            TenantContext.setTenant(tenant);
            // Any exception from the reflective call is printed and swallowed, so whoever
            // submitted the task never sees the failure.
            ReflectionUtil.invokeMethod(target, methodName, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing in finally stops the tenant leaking into later work on the same thread,
            // even when the call failed.
            TenantContext.clear();
        }
    }
}
