/*
 * MyBatis mapper that reads the sys_tenant hierarchy, skipping rows whose del_flag is not 0. Two
 * recursive queries walk down from a given parent, and one looks up a single name.
 */
package org.jeecg.modules.system.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface TenantDescendantMapper {

    /**
     * The anchor picks the parent's direct children and each pass adds their children. The parent
     * row itself is not returned, and a deleted tenant hides its whole subtree. Each row maps id
     * and name.
     */
    @Select("    WITH RECURSIVE tenant_tree AS (\n        SELECT id, name FROM sys_tenant\n        WHERE parent_tenant_id = #{parentTenantId} AND del_flag = 0\n        UNION ALL\n        SELECT t.id, t.name FROM sys_tenant t\n        INNER JOIN tenant_tree tt ON t.parent_tenant_id = tt.id\n        WHERE t.del_flag = 0\n    )\n    SELECT id, name FROM tenant_tree\n")
    List<Map<String, Object>> getAllDescendantTenantIds(@Param("parentTenantId") String parentTenantId);

    /**
     * Same walk, plus each row's parent id aliased as parentTenantId, so callers can rebuild the
     * tree.
     */
    @Select("    WITH RECURSIVE tenant_tree AS (\n        SELECT id, name, parent_tenant_id FROM sys_tenant\n        WHERE parent_tenant_id = #{parentTenantId} AND del_flag = 0\n        UNION ALL\n        SELECT t.id, t.name, t.parent_tenant_id FROM sys_tenant t\n        INNER JOIN tenant_tree tt ON t.parent_tenant_id = tt.id\n        WHERE t.del_flag = 0\n    )\n    SELECT id, name, parent_tenant_id AS parentTenantId FROM tenant_tree\n")
    List<Map<String, Object>> getAllDescendantTenantIdsWithParent(@Param("parentTenantId") String parentTenantId);

    /**
     * Yields null when no live tenant matches.
     */
    @Select("SELECT name FROM sys_tenant WHERE id = #{tenantId} AND del_flag = 0")
    String getTenantNameById(@Param("tenantId") String tenantId);
}
