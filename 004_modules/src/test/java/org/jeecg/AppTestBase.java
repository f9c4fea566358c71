package org.jeecg;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.system.vo.LoginUser;
import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;
import org.springframework.jdbc.core.JdbcTemplate;

import mgsystem.MgSystemStandIn;
import obs.ObsStandIn;
import pms.PmsStandIn;
import xxljob.XxlJobAdminStandIn;

/**
 * 测试基类：所有测试共用一个启动的应用上下文（真实的 MariaDB、Redis、RabbitMQ）
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {

    /** 授权服务（PMS）替身在上下文之前启动，jeecg.pms.url 指向它 */
    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        // Each URL is read once into a local, so the supplier always returns that same string.
        String pmsUrl = PmsStandIn.shared().url();
        registry.add("jeecg.pms.url", () -> pmsUrl);
        // mg-system (Feign ICoreSysBaseAPI), object storage (s3rver), xxl-job admin
        String mgSystemUrl = MgSystemStandIn.shared().url();
        registry.add("spring.cloud.openfeign.client.config.mg-system.url", () -> mgSystemUrl);
        String obsUrl = ObsStandIn.shared().url();
        registry.add("jeecg.obs.endpoint", () -> obsUrl);
        registry.add("jeecg.obs.accessKey", () -> ObsStandIn.ACCESS_KEY);
        registry.add("jeecg.obs.secretKey", () -> ObsStandIn.SECRET_KEY);
        String xxlJobAdminUrl = XxlJobAdminStandIn.shared(XXL_JOB_TOKEN).url();
        registry.add("jeecg.xxljob.admin-addresses", () -> xxlJobAdminUrl);
        registry.add("jeecg.xxljob.access-token", () -> XXL_JOB_TOKEN);
        registry.add("jeecg.xxljob.ip", () -> "127.0.0.1");
        // 执行器端口取随机空闲端口：默认从 10100 起找第一个空闲端口，几秒后才绑定，同机并行的测试会抢同一个端口
        int xxlJobPort = TestSocketUtils.findAvailableTcpPort();
        // The port is picked once here; the lambda returns the captured number rather than probing
        // again.
        registry.add("jeecg.xxljob.port", () -> xxlJobPort);
    }

    @Autowired
    private SecurityManager securityManager;

    @Autowired
    private JdbcTemplate testJdbcTemplate;

    /** xxl-job 调度中心与执行器共用的访问令牌 */
    protected static final String XXL_JOB_TOKEN = "test-xxl-job-token";

    /**
     * 以测试用户登录：用户（角色带全部权限 "*"）写入用户表，在当前线程绑定 Shiro 主体，代码从这里读登录用户与权限
     */
    protected LoginUser login(String username) {
        LoginUser user = new LoginUser();
        // The id is derived from the username, e.g. "alice" gives "alice-id", and is reused for
        // sys_user and sys_user_role.
        user.setId(username + "-id");
        user.setUsername(username);
        user.setRealname(username);
        user.setStatus(1);
        // INSERT IGNORE lets tests log in with the same username repeatedly without a
        // duplicate-key failure; an existing row keeps its old values.
        testJdbcTemplate.update("INSERT IGNORE INTO sys_user (id, username, realname, status) VALUES (?, ?, ?, 1)", user.getId(), username, username);
        grant(user.getId(), "test-all", "*");
        ThreadContext.bind(securityManager);
        // The subject is marked authenticated, has the LoginUser as principal under realm name
        // "test", and has no session.
        ThreadContext.bind(new DelegatingSubject(new SimplePrincipalCollection(user, "test"), true, "127.0.0.1", null, securityManager));
        return user;
    }

    /** 给用户一个角色（编码即 id），角色带一个权限（id 同角色）；已有的行保持不变 */
    protected void grant(String userId, String role, String perms) {
        // Role, permission and link all use the role string as id, e.g. grant("u", "test-all",
        // "*") links u to role test-all to permission test-all with perms "*".
        testJdbcTemplate.update("INSERT IGNORE INTO sys_role (id, role_code) VALUES (?, ?)", role, role);
        testJdbcTemplate.update("INSERT IGNORE INTO sys_permission (id, perms) VALUES (?, ?)", role, perms);
        testJdbcTemplate.update("INSERT IGNORE INTO sys_role_permission (role_id, permission_id) VALUES (?, ?)", role, role);
        testJdbcTemplate.update("INSERT IGNORE INTO sys_user_role (user_id, role_id) VALUES (?, ?)", userId, role);
    }

    /** 测试中生成的 .xlsx：第一个 sheet，数字写成数字单元格，其他写文本 */
    protected static byte[] workbook(List<List<?>> rows) throws Exception {
        try (Workbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < rows.size(); r++) {
                Row row = sheet.createRow(r);
                for (int i = 0; i < rows.get(r).size(); i++) {
                    Object v = rows.get(r).get(i);
                    // Numbers are stored as doubles (Integer 3 becomes 3.0); anything else goes
                    // through String.valueOf, so null becomes the text "null".
                    if (v instanceof Number n) {
                        row.createCell(i).setCellValue(n.doubleValue());
                    } else {
                        row.createCell(i).setCellValue(String.valueOf(v));
                    }
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    @AfterEach
    void logout() {
        // Both the subject and the security manager are unbound, so a later test on the same
        // thread starts logged out unless it calls login.
        ThreadContext.unbindSubject();
        ThreadContext.unbindSecurityManager();
        TenantContext.clear();
    }
}
