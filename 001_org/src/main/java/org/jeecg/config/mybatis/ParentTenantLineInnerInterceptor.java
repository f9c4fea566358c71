/*
 * Overrides the tenant condition that MyBatis-Plus tenant-line interception adds, so that one
 * query can cover several child tenants. When the current thread's ParentTenantContextHolder list
 * is non-empty, the tenant column is matched with IN over those ids. Otherwise it falls back to
 * equality with the handler's tenant id. Tables the handler ignores get no condition.
 */
package org.jeecg.config.mybatis;

import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;

import java.util.List;
import java.util.stream.Collectors;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Table;

public class ParentTenantLineInnerInterceptor extends TenantLineInnerInterceptor {


    public ParentTenantLineInnerInterceptor(TenantLineHandler tenantLineHandler) {
        super(tenantLineHandler);
        // The handler is kept in this subclass's own field so the override can call ignoreTable
        // and getTenantId directly.
        this.tenantLineHandler = tenantLineHandler;
    }
    private final TenantLineHandler tenantLineHandler;
    @Override
    public Expression buildTableExpression(Table table, Expression where, String whereSegment) {
        // 检查表是否忽略租户隔离
        if (tenantLineHandler.ignoreTable(table.getName())) {
            // 忽略租户隔离的表，直接返回 null（不添加租户条件）
            return null;
        }
        // 检查是否需要父租户子租户过滤
        List<String> childTenantIds = ParentTenantContextHolder.getTenantIds();
        
        // A null list and an empty list both take the single-tenant path, so an empty IN list is
        // never built; for example, ids ["2","3"] give the alias-qualified tenant column IN ('2',
        // '3').
        if (childTenantIds != null && !childTenantIds.isEmpty()) {
            // 父租户场景：构建 IN 查询条件
            InExpression inExpression = new InExpression();
            inExpression.setLeftExpression(this.getAliasColumn(table));
            
            // 构建IN表达式列表
            List<Expression> inValues = childTenantIds.stream()
                .map(StringValue::new)
                .collect(Collectors.toList());
            
            inExpression.setRightItemsList(new ExpressionList(inValues));
            return inExpression;
        } else {
            // 普通场景：构建 = 查询条件
            return new EqualsTo(this.getAliasColumn(table), this.tenantLineHandler.getTenantId());
        }
    }
}
