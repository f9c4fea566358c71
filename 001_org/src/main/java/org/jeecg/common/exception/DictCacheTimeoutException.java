/*
 * Unchecked exception that keeps the table name and builds a message saying its cache warm-up
 * timed out.
 */
package org.jeecg.common.exception;

public class DictCacheTimeoutException extends RuntimeException {
    public String getTable() {
        return table;
    }

    final String table;

    public DictCacheTimeoutException(String table) {
        super(table + " 字典缓存预热超时，可能存在长时间运行的预热任务，请稍后重试");
        this.table=table;
    }
}
