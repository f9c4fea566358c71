/*
 * Builds the MyBatis-Plus interceptor chain: a parent-tenant line interceptor fed by
 * TenantContext, followed by MariaDB pagination. For each table in a statement, ignoreTable
 * decides whether the tenant condition applies. It consults the thread-local TenantIgnoreContext
 * and TenantContext first, then the MyBatis-Plus table metadata through isTenantTable.
 */
package org.jeecg.config.mybatis;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.TenantConstant;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus 多租户（SaaS）配置：租户行隔离（含父租户穿透）与 MariaDB 分页
 * <p>
 * 租户取自 {@link TenantContext}；以下情况不加租户条件：
 * <ul>
 *   <li>当前线程设置了忽略租户（{@link TenantIgnoreContext}，见 {@link IgnoreTenant}）</li>
 *   <li>当前线程没有租户（未登录、系统任务等）</li>
 *   <li>表没有租户字段：只有实体带 tenantId 字段的表才是租户表（系统用户、角色、字典等表没有租户字段）</li>
 *   <li>自行选择租户的配置表：{@link #SELF_TENANT_TABLES}</li>
 * </ul>
 */
@Configuration
public class MybatisPlusSaasConfig {

    /**
     * 是否开启系统管理模块的多租户数据隔离（用户须属于请求的租户，见 ShiroRealm）
     */
    public static final boolean OPEN_SYSTEM_TENANT_CONTROL = false;

    /**
     * 有租户字段、但由代码自行按租户取数的配置表：查询带上传入的租户，取该租户的行或公共行（租户为空），
     * 修改时把其他租户的行复制为本租户的行；加上租户条件会让公共行和传入的其他租户查不到
     */
    private static final Set<String> SELF_TENANT_TABLES = Set.of(
            "sys_preference",
            "sys_response_msg_config",
            "sys_business_export",
            "sys_business_import",
            "sys_business_orders",
            "sys_interface");

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Inner interceptors run in the order they are added, so the tenant condition is applied
        // before pagination rewrites the query.
        interceptor.addInnerInterceptor(new ParentTenantLineInnerInterceptor(new TenantLineHandler() {
            @Override
            public Expression getTenantId() {
                // The current tenant is handed over as a string literal expression.
                return new StringValue(TenantContext.getTenant());
            }

            @Override
            public String getTenantIdColumn() {
                return TenantConstant.TENANT_ID_TABLE;
            }

            @Override
            public boolean ignoreTable(String tableName) {
                // This is checked per table on each statement. A thread-level ignore flag, or a
                // null or empty tenant, skips filtering instead of producing a condition on an
                // empty value.
                if (Boolean.TRUE.equals(TenantIgnoreContext.get()) || StringUtils.isEmpty(TenantContext.getTenant())) {
                    return true;
                }
                return !isTenantTable(tableName);
            }
        }));
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * 表对应的实体是否有租户字段
     */
    private static boolean isTenantTable(String tableName) {
        // Prepending a dot lets substringAfterLast handle plain and schema-qualified names alike,
        // e.g. "db.`sys_user`" becomes "`sys_user`" and then "sys_user".
        String name = StringUtils.substringAfterLast("." + tableName, ".").replace("`", "");
        if (SELF_TENANT_TABLES.contains(name.toLowerCase())) {
            return false;
        }
        // The lookup tries the name as written, then lower-cased, so SQL with upper-case table
        // names still finds the entity metadata.
        TableInfo tableInfo = TableInfoHelper.getTableInfo(name);
        if (tableInfo == null) {
            tableInfo = TableInfoHelper.getTableInfo(name.toLowerCase());
        }
        // A table without registered entity metadata counts as non-tenant, so ignoreTable returns
        // true and unmapped tables are never filtered.
        return tableInfo != null && tableInfo.getFieldList().stream()
                .anyMatch(field -> TenantConstant.TENANT_ID.equals(field.getProperty()));
    }
}
