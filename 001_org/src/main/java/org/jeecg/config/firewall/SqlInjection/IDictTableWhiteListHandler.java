/*
 * Contract for checking a table with fields, a dict code or SQL text against a whitelist.
 */
package org.jeecg.config.firewall.SqlInjection;

public interface IDictTableWhiteListHandler {
    boolean isPassByDict(String tableName, String... fields);

    boolean clear();

    boolean isPassBySql(String sql);

    boolean isPassByDict(String dictCode);

    String getErrorMsg();
}
