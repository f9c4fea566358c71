package org.jeecg.enhancements;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.AppTestBase;
import org.jeecg.common.system.vo.LoginUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 增强模块测试的登录：控制器方法的 @RequiresPermissions 由程序的 ShiroRealm 经 CommonAPI 校验，
 * 测试用户经角色拥有全部权限（*）
 */
abstract class EnhancementTestBase extends AppTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private SecurityManager securityManager;

    protected LoginUser loginPermitted(String username) {
        LoginUser user = login(username);
        jdbcTemplate.update("INSERT IGNORE INTO sys_user (id, username, realname, status) VALUES (?, ?, ?, 1)", user.getId(), username, username);
        jdbcTemplate.update("INSERT IGNORE INTO sys_role (id, role_code) VALUES ('enh-all', 'enh_all')");
        jdbcTemplate.update("INSERT IGNORE INTO sys_permission (id, perms) VALUES ('enh-all', '*')");
        jdbcTemplate.update("INSERT IGNORE INTO sys_role_permission (role_id, permission_id) VALUES ('enh-all', 'enh-all')");
        jdbcTemplate.update("INSERT IGNORE INTO sys_user_role (user_id, role_id) VALUES (?, 'enh-all')", user.getId());
        ThreadContext.bind(securityManager);
        ThreadContext.bind(new DelegatingSubject(new SimplePrincipalCollection(user, "test"), true, "127.0.0.1", null, securityManager));
        return user;
    }
}
