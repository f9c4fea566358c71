/*
 * Unchecked exception that keeps the table name and puts it into a fixed refusal message.
 */
package org.jeecg.common.exception;

public class DictCacheOverflowException extends RuntimeException{
    final String table;
    public DictCacheOverflowException(String table) {
        super(table + " 表数据量过大，拒绝翻译！");
        this.table = table;
    }

    public String getTable() {
        return table;
    }
}
