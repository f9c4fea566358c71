/*
 * MyBatis annotation mapper for a user's role codes and permission strings, a user row looked up
 * by username, and dictionary items read from the sys_dict tables or from a named table. Each
 * method is one SQL statement. The two dictionary queries are dynamic scripts whose foreach blocks
 * expand the key lists into IN clauses, so callers must pass non-empty lists. In the table query,
 * ${table}, ${text} and ${code} are spliced into the SQL text as written, while the keys are bound
 * as parameters.
 */
package org.jeecg.modules.system.mapper;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.jeecg.common.system.vo.DictModel;
import org.jeecg.common.system.vo.LoginUser;

/**
 * 用户、角色权限与字典的查询
 */
public interface SysBaseApiMapper {

    /**
     * A Set return type collapses a role code that is linked to the user more than once.
     */
    @Select("SELECT r.role_code FROM sys_role r INNER JOIN sys_user_role ur ON ur.role_id = r.id WHERE ur.user_id = #{userId}")
    Set<String> queryUserRolesById(@Param("userId") String userId);

    /**
     * Only non-null, non-empty perms values are kept, and a permission granted through several
     * roles appears once.
     */
    @Select("SELECT DISTINCT p.perms FROM sys_permission p INNER JOIN sys_role_permission rp ON rp.permission_id = p.id "
            + "INNER JOIN sys_user_role ur ON ur.role_id = rp.role_id WHERE ur.user_id = #{userId} AND p.perms IS NOT NULL AND p.perms <> ''")
    Set<String> queryUserAuths(@Param("userId") String userId);

    /**
     * Yields null when no row has this username.
     */
    @Select("SELECT id, username, realname, password, status, org_code, rel_tenant_ids, login_tenant_id FROM sys_user WHERE username = #{username}")
    LoginUser getUserByName(@Param("username") String username);

    /**
     * 字典项，dictCode 为所属字典
     */
    @Select({"<script>SELECT d.dict_code AS dictCode, i.item_value AS value, i.item_text AS text, i.item_color AS color",
            " FROM sys_dict d INNER JOIN sys_dict_item i ON i.dict_id = d.id",
            " WHERE d.dict_code IN <foreach collection='dictCodes' item='c' open='(' separator=',' close=')'>#{c}</foreach>",
            " AND i.item_value IN <foreach collection='keys' item='k' open='(' separator=',' close=')'>#{k}</foreach>",
            "</script>"})
    List<DictItem> queryManyDictByKeys(@Param("dictCodes") List<String> dictCodes, @Param("keys") List<String> keys);

    /**
     * 表字典：表名与字段名由调用方校验为标识符，值按参数绑定
     */
    @Select({"<script>SELECT ${text} AS text, ${code} AS value FROM ${table}",
            " WHERE ${code} IN <foreach collection='keys' item='k' open='(' separator=',' close=')'>#{k}</foreach>",
            "</script>"})
    List<DictModel> queryTableDictByKeys(@Param("table") String table, @Param("text") String text,
                                         @Param("code") String code, @Param("keys") List<String> keys);

    /**
     * 带字典 code 的字典项
     */
    class DictItem extends DictModel {
        private static final long serialVersionUID = 1L;
        /**
         * Filled from the dictCode column alias, so the service can group the returned items by
         * dictionary.
         */
        private String dictCode;

        public String getDictCode() {
            return dictCode;
        }

        public void setDictCode(String dictCode) {
            this.dictCode = dictCode;
        }
    }
}
