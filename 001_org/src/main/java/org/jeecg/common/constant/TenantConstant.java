/*
 * String constants for tenant handling: the tenant id's field name and fixed table column, plus
 * admin identifiers and app-id keys used by reference elsewhere.
 */
package org.jeecg.common.constant;

/**
 * @Description: 租户常量定义
 */
public interface TenantConstant {

    /**
     * 系统租户字段名
     */
    String TENANT_ID = "tenantId";

    /**
     * 系统租户表固定列名
     */
    String TENANT_ID_TABLE = "tenant_id";

    String SUPER_ADMIN = "superAdmin";
    /**
     * 渠道管理员
     */
    String APP_ADMIN = "appAdmin";
    String FIELD_LOW_APP_ID = "";
    String X_LOW_APP_ID = "";
    String DB_FIELD_LOW_APP_ID = "";
    String ACCOUNT_ADMIN = "accountAdmin";
}
