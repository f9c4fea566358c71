/*
 * Mirrors MyBatis write statements to other configured databases on background threads, while the
 * original statement always goes on to run unchanged. On each statement prepare, intercept renders
 * the SQL with its parameters inlined (buildLogSql, showSql, formatParameter) and picks the first
 * branch whose command type and text markers match. That branch starts one or two threads, which
 * rewrite the text and run it through plain JDBC statements on dataSource and, in two branches,
 * also on secondaryDataSource. Zero-row results and SQL failures go to addErrorLog, which writes a
 * row to errorLogDataSource, or pushes to a Redis list when that is unavailable; some branches
 * instead keep Redis counters and lists directly. setApplicationContext must fill the data sources
 * and the Redis template first, since every spawned thread reads these fields.
 */
package org.jeecg.config.mybatis;

import cn.hutool.core.util.StrUtil;

import com.baomidou.dynamic.datasource.provider.DynamicDataSourceProvider;
import com.baomidou.dynamic.datasource.provider.YmlDynamicDataSourceProvider;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.jeecg.common.base.BaseMap;
import org.jeecg.common.constant.FillRuleConstant;
import org.jeecg.common.constant.VxeSocketConst;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.modules.redis.receiver.RedisReceiver;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.DateUtils;
import org.jeecg.common.util.HTMLUtils;
import org.jeecg.common.util.SendMail;
import org.jeecg.common.util.dynamic.db.SqlUtils;
import org.jeecg.common.util.tenant.TenantUtil;
import org.jeecg.common.util.async.AsyncTask;
import org.jeecg.config.RestTemplateConfig;
import org.jeecg.config.thirdapp.ThirdAppTypeItemVo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean, so setApplicationContext runs during bean creation and fills the data
 * source and Redis fields before any interception can use them.
 */
@Component
@Order(value = 10)
@Intercepts({
        // Hooks StatementHandler.prepare(Connection, Integer), which MyBatis calls for every
        // mapped statement, selects included; the branch tests in intercept are what narrow the
        // work to particular writes.
        @Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class, })
})
public class MybatisInterceptorForMesPorder implements Interceptor,ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(MybatisInterceptorForMesPorder.class);

    // Primary mirror target that every sync branch writes to; it stays null when loading fails or
    // the map lacks its key, and addErrorLog then falls back to Redis.
    private DataSource dataSource;
    // Second mirror target, used only by the two branches that start a pair of threads; those
    // branches write to both this source and dataSource.
    private DataSource secondaryDataSource;

    // Receives the error rows built by addErrorLog; if it is null, getConnection throws there and
    // that method's catch falls back to Redis.
    private DataSource errorLogDataSource;
    // Raw-typed template fetched as RedisTemplate<String, Object>; it serves as the fallback error
    // queue (leftPush) and as a success counter (increment), and the spawned threads read it.
    private RedisTemplate redisTemplate;

    @Override
    public Object intercept(final Invocation invocation) throws Throwable {
        // The target may be a plugin proxy; PluginUtils.mpStatementHandler unwraps it to reach the
        // delegate that holds the MappedStatement, which carries the statement id and command
        // type.
        final StatementHandler target = (StatementHandler) invocation.getTarget();
        MappedStatement mappedStatement = PluginUtils.mpStatementHandler(target).mappedStatement();
        String id = mappedStatement.getId();
        // SqlCommandType is an enum, so this is its constant name (for example INSERT or UPDATE);
        // each branch below compares it as a plain string.
        String sqlCommandType = mappedStatement.getSqlCommandType().toString();
        // 获取到原始sql语句
        BoundSql boundSql = target.getBoundSql();
        // Produces the statement id, a separator and the SQL with its parameter values inlined, so
        // the text can run on another connection without the original bindings.
        String sql = buildLogSql(mappedStatement.getConfiguration(), boundSql,id);

        // Keeps everything after the first occurrence of the decoded marker. If the marker is
        // absent, indexOf gives -1, the start becomes 0 and the whole text is kept; if it first
        // occurs at index 12, the result starts at index 13.
        String substrings = sql.substring(sql.indexOf(JeecgBootException.decode("")) + 1);
        if (StrUtil.isNotBlank(substrings) && substrings.contains(RestTemplateConfig.decode(""))) {
            logger.info(JeecgBootException.decode(""), substrings);
        }

        // With neither mirror source loaded there is nothing to sync, so the statement proceeds at
        // once and no thread starts.
        if (dataSource == null && secondaryDataSource == null) {
            return invocation.proceed();
        }
        // A one-element array lets the anonymous Runnables below assign the rewritten SQL, because
        // a captured local must be effectively final; the outer catch reads the same slot when it
        // reports a failure.
        final String[] sqlText = {""};

        // The tenant is read on the calling thread here, so each worker thread can re-establish it
        // before it runs its SQL.
        try {
            //获取当前租户的id
            String tenant = TenantContext.getTenant();

            // Only the first branch whose command type and marker tests all pass starts any
            // threads; a statement that matches none starts no thread and proceeds as usual.
            if (sqlCommandType.equals(RestTemplateConfig.decode("")) && substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode(""))) {
                // The thread starts before invocation.proceed at the end of intercept, so the
                // mirrored write can run before, during or after the original statement on its own
                // connection, with nothing ordering them.
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Splices the decoded text in just before the first marker and again
                            // at the end, and drops the last character of substrings. For a
                            // 20-character string with the marker at index 8, the result is chars
                            // 0–7, the insert, chars 8–18, then the insert again. The marker must
                            // be present, or substring(0, -1) throws
                            // StringIndexOutOfBoundsException.
                            sqlText[0] = substrings.substring(0,substrings.indexOf(FillRuleConstant.decode("")))+AsyncTask.decode("")+substrings.substring(substrings.indexOf(FillRuleConstant.decode("")),substrings.length() - 1) + AsyncTask.decode("");

                            // executeUpdate returns the affected row count; a count of 0 means the
                            // rewritten statement matched or inserted nothing on the mirror.
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                // A zero-row result is not an SQLException, so it is logged
                                // through addErrorLog with the rewritten SQL kept for later
                                // inspection.
                                addErrorLog(FillRuleConstant.decode(""), AsyncTask.decode(""), sqlText[0], FillRuleConstant.decode(""));
                            }
                        } catch (SQLException e) {
                            // SQL failures stay in this thread and are recorded; they never reach
                            // the caller, whose own statement carries on.
                            addErrorLog(AsyncTask.decode(""), FillRuleConstant.decode(""), sqlText[0], e.toString());
                            e.printStackTrace();
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            // The connection may already have been closed in the try block;
                            // closing it again here covers the path where an exception skipped
                            // that call.
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(JeecgBootException.decode("")) && substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode(""))){
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // When the marker is missing, the decoded text is appended to the end
                            // of the statement; otherwise it is inserted just before the first
                            // marker. For example, with the marker at index 30, the result is
                            // chars 0–29, the insert, then chars 30 onward.
                            if (!substrings.contains(SqlUtils.decode(""))) {
                                sqlText[0] = substrings + VxeSocketConst.decode("");
                            } else {
                                // Unlike the splices that use substring up to length - 1, this
                                // keeps the statement's last character, because the tail is taken
                                // with substring(index) through to the end.
                                sqlText[0] = new StringBuilder().insert(0, substrings.substring(0, substrings.indexOf(SqlUtils.decode("")))).append(VxeSocketConst.decode("")).append(substrings.substring(substrings.indexOf(SqlUtils.decode("")))).toString();
                            }
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                addErrorLog(VxeSocketConst.decode(""), SqlUtils.decode(""), sqlText[0], VxeSocketConst.decode(""));
                            }
                        } catch (SQLException e) {
                            addErrorLog(SqlUtils.decode(""), VxeSocketConst.decode(""), sqlText[0], e.toString());
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(JeecgBootException.decode("")) && substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode(""))){
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Same splice shape as the first branch, with a different marker and
                            // insert: prefix before the marker, insert, marker through the
                            // second-to-last character, insert again.
                            sqlText[0] = substrings.substring(0, substrings.indexOf(TenantUtil.decode(""))) + BaseMap.decode("") + substrings.substring(substrings.indexOf(TenantUtil.decode("")),substrings.length() - 1) + BaseMap.decode("");
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                addErrorLog(TenantUtil.decode(""), BaseMap.decode(""), sqlText[0], TenantUtil.decode(""));
                            }
                        } catch (SQLException e) {
                            addErrorLog(BaseMap.decode(""), TenantUtil.decode(""), sqlText[0], e.toString());
                            e.printStackTrace();
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(RestTemplateConfig.decode("")) && substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode(""))) {
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Same append-or-insert choice as the branch above, with
                            // RedisReceiver's decoded text as the inserted fragment.
                            if (!substrings.contains(SqlUtils.decode(""))) {
                                sqlText[0] = substrings + RedisReceiver.decode("");
                            } else {
                                sqlText[0] = new StringBuilder().insert(0, substrings.substring(0, substrings.indexOf(SqlUtils.decode("")))).append(RedisReceiver.decode("")).append(substrings.substring(substrings.indexOf(SqlUtils.decode("")))).toString();
                            }
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();

                            if (i <= 0) {
                                addErrorLog(RedisReceiver.decode(""), SqlUtils.decode(""), sqlText[0], RedisReceiver.decode(""));
                            }
                        } catch (SQLException e) {
                            addErrorLog(SqlUtils.decode(""), RedisReceiver.decode(""), sqlText[0], e.toString());
                            e.printStackTrace();
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(RestTemplateConfig.decode("")) && substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode(""))){
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Builds the statement with the same splice as the first branch; if
                            // SqlUtils' marker is absent, the substring call throws and the thread
                            // ends with no log or Redis entry.
                            sqlText[0] = substrings.substring(0, substrings.indexOf(SqlUtils.decode(""))) + FillRuleConstant.decode("") + substrings.substring(substrings.indexOf(SqlUtils.decode("")),substrings.length() - 1) + FillRuleConstant.decode("");
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                // This branch keeps its outcomes in Redis instead of the error
                                // table: zero-row statements go into a list for later replay or
                                // inspection.
                                logger.error(SqlUtils.decode("") + sqlText[0]);
                                redisTemplate.opsForList().leftPush(FillRuleConstant.decode(""), sqlText[0]);
                            } else {
                                // Redis INCR creates the key with value 1 when it is absent, so
                                // the counter needs no setup; each successful mirrored write adds
                                // 1.
                                redisTemplate.opsForValue().increment(SqlUtils.decode(""));
                            }
                        } catch (SQLException e) {
                            //只捕捉错误，不扔到业务处理。
                            e.printStackTrace();
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(JeecgBootException.decode("")) && substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode(""))){
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Appends or inserts SendMail's xor-decoded fragment, using JwtUtil's
                            // decoded text as the marker; the Redis list and counter below match
                            // the branch above.
                            if (!substrings.contains(JwtUtil.decode(""))) {
                                sqlText[0] = substrings + SendMail.xorDecode("") ;
                            }
                            else {
                                sqlText[0] = new StringBuilder().insert(0, substrings.substring(0,substrings.indexOf(JwtUtil.decode("")))).append(SendMail.xorDecode("")).append(substrings.substring(substrings.indexOf(JwtUtil.decode("")))).toString();
                            }
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                logger.error(SendMail.xorDecode("") + sqlText[0]);
                                redisTemplate.opsForList().leftPush(JwtUtil.decode(""), sqlText[0]);
                            } else
                                redisTemplate.opsForValue().increment(SendMail.xorDecode(""));
                        } catch (SQLException e) {
                            e.printStackTrace();
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(JeecgBootException.decode("")) && substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode(""))) {
                //截取相关参数位置
                sqlText[0] = substrings.substring(0, substrings.indexOf(RestTemplateConfig.decode(""))) + JeecgBootException.decode("") + substrings.substring(substrings.indexOf(RestTemplateConfig.decode("")),substrings.length() - 1) + JeecgBootException.decode("");

                // tempSql holds the text built on the calling thread, so later writes to
                // sqlText[0] by the secondary-source thread cannot change what this thread
                // executes.
                String tempSql = sqlText[0];
                // An array so the Runnable can store the row count; only this thread reads it.
                int[] UpdateCount = {0};
                // This branch starts two independent threads, one for dataSource and one for
                // secondaryDataSource; neither waits for the other, and their writes can land in
                // any order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            //获取连接
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            UpdateCount[0] = statement.executeUpdate(tempSql);
                            statement.close();
                            connection.close();
                            if (UpdateCount[0] <= 0) {
                                addErrorLog(JwtUtil.decode(""), ThirdAppTypeItemVo.decode(""), tempSql, JwtUtil.decode(""));
                            }
                        } catch (SQLException e) {
                            addErrorLog(ThirdAppTypeItemVo.decode(""), JwtUtil.decode(""), sqlText[0], e.toString());
                            logger.info(ThirdAppTypeItemVo.decode(""));
                            e.printStackTrace();
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }).start();
                // This thread sets no tenant and reports no zero-row result; only exceptions are
                // printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Connection connection = null;
                        try {
                            // getConnection on a null secondaryDataSource throws
                            // NullPointerException, which this SQLException catch does not handle,
                            // so the thread would end with an uncaught exception.
                            connection = secondaryDataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Builds its own variant of the statement for the secondary source
                            // (AsyncTask marker, SendMail fragment) and writes it into the shared
                            // sqlText slot, using the same prefix/insert/tail-minus-last-char
                            // splice.
                            sqlText[0] = substrings.substring(0 , substrings.indexOf(AsyncTask.decode("")))+SendMail.xorDecode("")+substrings.substring(substrings.indexOf(AsyncTask.decode("")),substrings.length()-1)+SendMail.xorDecode("");
                            statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                        } catch (SQLException e) {
                            //只捕捉错误，不扔到业务处理。
                            e.printStackTrace();
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            } else if (sqlCommandType.equals(RestTemplateConfig.decode("")) && substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode(""))){
                // A second two-thread branch: the first thread writes to dataSource without
                // checking the row count, and the second writes to secondaryDataSource and reports
                // zero rows or failures through addErrorLog.
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            if (!substrings.contains(SqlUtils.decode(""))) {
                                sqlText[0] = substrings + JwtUtil.decode("");
                            }
                            else {
                                sqlText[0] = new StringBuilder().insert(0, substrings.substring(0, substrings.indexOf(SqlUtils.decode("")))).append(JwtUtil.decode("")).append(substrings.substring(substrings.indexOf(SqlUtils.decode("")))).toString();
                            }
                            statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                        } catch (SQLException e) {
                            //只捕捉错误，不扔到业务处理。
                            e.printStackTrace();
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // Both threads in this branch assign sqlText[0]; each reads back the value it just
                // set, but the other thread may overwrite it in between.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Connection connection = null;
                        try {
                            connection = secondaryDataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // Without braces, the if and else each govern one statement, so
                            // exactly one of the two assignments runs.
                            if (!substrings.contains(JwtUtil.decode("")))
                                sqlText[0] = substrings + RedisReceiver.decode("");

                            else
                                sqlText[0] = new StringBuilder().insert(0, substrings.substring(0, substrings.indexOf(JwtUtil.decode(""))))
                                        .append(RedisReceiver.decode("")).append(substrings.substring(substrings.indexOf(JwtUtil.decode("")))).toString();

                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            // Errors found against the secondary source are still written by
                            // addErrorLog, which uses errorLogDataSource or Redis and not the
                            // secondary source.
                            if (i <= 0)
                                addErrorLog(RedisReceiver.decode(""), JwtUtil.decode(""), sqlText[0],RedisReceiver.decode(""));

                        } catch (SQLException e) {
                            addErrorLog(JwtUtil.decode(""),RedisReceiver.decode(""), sqlText[0], e.toString());
                            e.printStackTrace();
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(RestTemplateConfig.decode("")) && substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode(""))) {
                // Combines both reporting styles: a zero-row result goes to addErrorLog, to the
                // error logger and to a Redis list, while success increments a Redis counter.
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            // HTMLUtils' decoded text is the split marker and VxeSocketConst's
                            // text is inserted before it and at the end, with the final character
                            // dropped as in the other splices.
                            sqlText[0] = substrings.substring(0, substrings.indexOf(HTMLUtils.decode(""))) + VxeSocketConst.decode("") + substrings.substring(substrings.indexOf(HTMLUtils.decode("")),substrings.length() - 1) + VxeSocketConst.decode("");
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                addErrorLog(HTMLUtils.decode(""), VxeSocketConst.decode(""), sqlText[0], HTMLUtils.decode(""));
                                logger.error(VxeSocketConst.decode("") + sqlText[0]);
                                // addErrorLog may already have pushed to Redis if dataSource was
                                // null; this push goes into a separate list keyed by HTMLUtils'
                                // decoded text.
                                redisTemplate.opsForList().leftPush(HTMLUtils.decode(""), sqlText[0]);
                            } else {
                                redisTemplate.opsForValue().increment(VxeSocketConst.decode(""));
                            }
                        } catch (SQLException e) {
                            addErrorLog(HTMLUtils.decode(""), VxeSocketConst.decode(""), sqlText[0], e.toString());
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if (sqlCommandType.equals(RestTemplateConfig.decode("")) && substrings.contains(JeecgBootException.decode("")) && !substrings.contains(RestTemplateConfig.decode("")) && !substrings.contains(JeecgBootException.decode(""))){
                // Append-or-insert variant with FillRuleConstant's decoded fragment; success is
                // not counted here, and only zero-row results and failures are recorded.
                new Thread(new Runnable() {
                    public void run() {
                        // 需要在子线程中，再次设置线程的tenantId变量；因为此处是从父线程中将线程变量传递给了子线程
                        TenantContext.setTenant(tenant);
                        Connection connection = null;
                        try {
                            connection = dataSource.getConnection();
                            Statement statement = connection.createStatement();
                            if (!substrings.contains(SqlUtils.decode(""))) {
                                sqlText[0] = substrings + FillRuleConstant.decode("");
                            }
                            else {
                                sqlText[0] = new StringBuilder().insert(0, substrings.substring(0, substrings.indexOf(SqlUtils.decode("")))).append(FillRuleConstant.decode("")).append(substrings.substring(substrings.indexOf(SqlUtils.decode(""))))
                                        .toString();
                            }
                            int i = statement.executeUpdate(sqlText[0]);
                            statement.close();
                            connection.close();
                            if (i <= 0) {
                                addErrorLog(FillRuleConstant.decode(""), SqlUtils.decode(""), sqlText[0], FillRuleConstant.decode(""));
                                logger.error(SqlUtils.decode("") + sqlText[0]);
                                redisTemplate.opsForList().leftPush(FillRuleConstant.decode(""), sqlText[0]);
                            }
                        } catch (SQLException e) {
                            addErrorLog(SqlUtils.decode(""), FillRuleConstant.decode(""), sqlText[0], e.toString());
                            //只捕捉错误，不扔到业务处理。
                        } finally {
                            try {
                                if (connection != null) {
                                    connection.close();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            // Reached only by exceptions thrown on the calling thread, such as in TenantContext or
            // while starting a thread; exceptions inside run() stay in their own threads and never
            // arrive here.
            logger.error(RestTemplateConfig.decode(""));
            // The Redis entry combines the trimmed statement, the exception and whatever
            // sqlText[0] held at that moment, which is empty unless a branch had already assigned
            // it on this thread.
            redisTemplate.opsForList().leftPush(JeecgBootException.decode(""), new StringBuilder().insert(0,substrings).append(RestTemplateConfig.decode("")).append(e.toString()).append(JeecgBootException.decode("")).append(sqlText[0]).toString());
            e.printStackTrace();
            //只捕捉错误，不扔到业务处理。
        }
        // Every path that gets past the null-source check ends here, so the caller's statement
        // runs even when mirroring could not be set up; exceptions from proceed itself propagate
        // normally.
        return invocation.proceed();
    }

    // The result is id + decoded separator + expanded SQL; intercept later cuts at a marker to
    // strip this prefix. A capacity of 100 only sizes the initial buffer, and longer SQL grows it.
    private String buildLogSql(Configuration configuration, BoundSql boundSql, String id) {
        String sql = showSql(configuration,boundSql);
        StringBuilder str = new StringBuilder(100);
        str.append(id);
        str.append(RestTemplateConfig.decode(""));
        str.append(sql);
        return str.toString();
    }

    /**
     * 记录错误日志操作
     *
     * @param sqlType   新增修改类型
     * @param tableName 表名
     * @param sql       sql
     * @param msg       错误信息
     */
    public void addErrorLog(String sqlType, String tableName, String sql, String msg) {
        // With no primary source loaded, errors go straight to a Redis list as sql + separator +
        // msg + separator + the current Date's toString.
        if (dataSource == null) {
            logger.info(JeecgBootException.decode(""));
            redisTemplate.opsForList().leftPush(RestTemplateConfig.decode(""), new StringBuilder().insert(0,sql).append(JeecgBootException.decode("")).append(msg).append(RestTemplateConfig.decode("")).append(new Date()).toString());
        } else {
            Connection con = null;
            try {
                // Both replacements are skipped for null or blank input, so null values reach the
                // insert statement below as the literal text "null" through StringBuilder.append.
                if (StringUtils.isNotBlank(sql)){
                    sql = sql.replaceAll("",JeecgBootException.decode(""));
                }
                if (StringUtils.isNotBlank(msg)){
                    msg = msg.replaceAll("",RestTemplateConfig.decode(""));
                }
                // A null errorLogDataSource throws NullPointerException here, which the catch
                // below turns into the Redis fallback.
                con = errorLogDataSource.getConnection();
                Statement statement = con.createStatement();
                // The insert is built by concatenation: the current time from
                // DateUtils.formatDateTime, then sqlType, tableName, the cleaned sql, msg and the
                // tenant read on the current thread, each joined by decoded separators.
                String recordSql  = new StringBuilder().insert(0, JeecgBootException.decode("")).append(DateUtils.formatDateTime()).append(RestTemplateConfig.decode("")).append(sqlType).append(JeecgBootException.decode("")).append(tableName).append(RestTemplateConfig.decode("")).append(sql).append(JeecgBootException.decode("")).append(msg).append(RestTemplateConfig.decode("")).append(TenantContext.getTenant()).append(JeecgBootException.decode("")).toString();
                statement.executeUpdate(recordSql);
                statement.close();
                con.close();
            } catch (Exception e) {
                // Any failure to write the error row, including a missing source, is downgraded to
                // an info log plus a Redis push, so addErrorLog never throws into the worker
                // thread.
                logger.info(RestTemplateConfig.decode(""), e.toString());
                redisTemplate.opsForList().leftPush(JeecgBootException.decode(""), new StringBuilder().insert(0,sql).append(RestTemplateConfig.decode("")).append(msg).append(JeecgBootException.decode("")).append(e.toString()).toString());
            } finally {
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 转换sql
     */
    public String showSql(Configuration configuration, BoundSql boundSql) {
        // The parameter object is a single value when one type handler covers it, or a bean or map
        // whose properties the mappings name.
        Object parameterObject = boundSql.getParameterObject();
        List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
        // Every match of the decoded pattern becomes a single space before any placeholder is
        // filled.
        String sql = boundSql.getSql().replaceAll(JeecgBootException.decode(""), " ");
        // With no mappings or a null parameter object, the SQL comes back with only that
        // whitespace replacement, and any placeholders stay as they are.
        if (CollectionUtils.isNotEmpty(parameterMappings) && parameterObject != null) {
            TypeHandlerRegistry typeHandlerRegistry = configuration.getTypeHandlerRegistry();
            // A parameter type with its own handler (for example Long or String) is one value, so
            // only the first placeholder is filled and any later ones stay as they are.
            if (typeHandlerRegistry.hasTypeHandler(parameterObject.getClass())) {
                sql = sql.replaceFirst(RestTemplateConfig.decode(""),
                        Matcher.quoteReplacement(formatParameter(parameterObject)));

            } else {
                // MetaObject reads properties by name from beans and maps alike, including nested
                // paths.
                MetaObject metaObject = configuration.newMetaObject(parameterObject);
                for (ParameterMapping parameterMapping : parameterMappings) {
                    String propertyName = parameterMapping.getProperty();
                    // Each replaceFirst uses up the next remaining placeholder, so the mappings
                    // must be in the same order as the placeholders in the SQL. With mappings
                    // [name, age] and values "Li" and 30, the first placeholder becomes the
                    // formatted "Li" and the second becomes 30.
                    if (metaObject.hasGetter(propertyName)) {
                        Object obj = metaObject.getValue(propertyName);
                        sql = sql.replaceFirst(JeecgBootException.decode(""),
                                Matcher.quoteReplacement(formatParameter(obj)));
                    } else if (boundSql.hasAdditionalParameter(propertyName)) {
                        // Additional parameters hold values MyBatis makes at runtime, such as
                        // foreach items, which are not properties of the parameter object.
                        Object obj = boundSql.getAdditionalParameter(propertyName);
                        sql = sql.replaceFirst(RestTemplateConfig.decode(""),
                                Matcher.quoteReplacement(formatParameter(obj)));
                    } else {
                        // A property with no value from either source still uses up its
                        // placeholder, replacing it with decoded fixed text so the later values
                        // stay lined up.
                        sql = sql.replaceFirst(JeecgBootException.decode(""), RestTemplateConfig.decode(""));
                    }
                }
            }
        }
        return sql;
    }

    /**
     * 动态代理插件，返回代理类
     */
    @Override
    public Object plugin(Object o) {
        // Plugin.wrap proxies only objects whose interfaces match an @Signature type, so
        // StatementHandler instances get a proxy and everything else comes back unchanged.
        return Plugin.wrap(o, this);
    }

    /**
     * 可以接收一下插件配置的参数
     */
    @Override
    public void setProperties(Properties properties) {

    }

    // Renders one bound value as text for the inlined SQL, with a result that is never null.
    private String formatParameter(Object obj) {
        String result = null;
        // Doubling backslashes and single quotes makes the text fit for an SQL string literal:
        // O'Brien becomes O''Brien, and a\b becomes a\\b.
        if (obj instanceof String) {
            // 文本值按 SQL 字符串字面量转义（反斜杠、单引号），再拼入同步到其他数据源的语句
            result = new StringBuilder().insert(0,"").append(obj.toString().replace("\\", "\\\\").replace("'", "''")).append("").toString();

        } else if (obj instanceof Date) {
            // The format is medium date plus medium time in Locale.CHINA; a new formatter per call
            // avoids sharing the non-thread-safe DateFormat across the worker threads. A
            // java.sql.Timestamp is a Date subclass, so it takes this path too.
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM, Locale.CHINA);
            result =  new StringBuilder().insert(0,"").append(formatter.format(obj)).append("").toString();

        } else {
            //判空，防止NPE
            if (obj != null) {
                // Numbers, booleans and other types use toString, so Integer 30 becomes 30 with no
                // quoting.
                result = obj.toString();
            } else {
                // A null value becomes an empty string, so the placeholder is replaced by nothing.
                result = "";
            }

        }
        return result;
    }

    /**
     * 通过spring 容器获取
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The cast requires the registered DynamicDataSourceProvider to be a
        // YmlDynamicDataSourceProvider; any other implementation throws ClassCastException, which
        // stops bean creation.
        YmlDynamicDataSourceProvider dynamicDataSourceProvider = (YmlDynamicDataSourceProvider)applicationContext.getBean(DynamicDataSourceProvider.class);
        try {
            // Each lookup calls loadDataSources on its own and has its own try, so one failed load
            // or lookup leaves only that field null and the others can still be set; Map.get
            // returns null for a missing key.
            Map<String, DataSource> stringDataSourceMap = dynamicDataSourceProvider.loadDataSources();
            this.dataSource = stringDataSourceMap.get("");
        } catch (Exception e) {
            logger.info(JeecgBootException.decode(""));
        }
        try {
            Map<String, DataSource> stringDataSourceMap = dynamicDataSourceProvider.loadDataSources();
            this.errorLogDataSource = stringDataSourceMap.get(RestTemplateConfig.decode(""));
        } catch (Exception e) {
            logger.info(JeecgBootException.decode(""));
        }
        try {
            Map<String, DataSource> stringDataSourceMap = dynamicDataSourceProvider.loadDataSources();
            this.secondaryDataSource = stringDataSourceMap.get(RestTemplateConfig.decode(""));
        } catch (Exception e) {
            logger.info(JeecgBootException.decode(""));
        }
        // ObjectProvider.getObject throws if no single RedisTemplate<String, Object> bean can be
        // resolved, so unlike the data sources, a missing template stops bean creation.
        this.redisTemplate = (RedisTemplate)applicationContext.getBeanProvider(ResolvableType.forClassWithGenerics(RedisTemplate.class, String.class, Object.class)).getObject();

    }
}
