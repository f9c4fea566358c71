package org.jeecg.config.mybatis;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.Version;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.shiro.SecurityUtils;
import org.jeecg.boot.starter.rabbitmq.client.RabbitMqClient;
import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.base.BaseMap;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.flow.FlowUtil;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.config.mybatis.logInterceptor.OperationRecordQueue;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * MybatisPlus 自动填充值以及提供日志输出功能
 */
@Component
@Intercepts({
        @Signature(
                type = Executor.class,
                method = "update",
                args = { MappedStatement.class, Object.class }
        )
})
public class AutoFillInterceptor implements Interceptor {

    private static final List<String> EXCLUDED_TABLE_PATTERNS =
            List.of(FlowUtil.core_m_B(""));
    private Map<String, Object> excludedTables = null;

    private static final PathMatcher PATH_MATCHER = new AntPathMatcher();

    private static Set<String> selectTableNames(Select select) {
        var tables = new HashSet<String>();
        final SelectBody selectBody = select.getSelectBody();
        // PlainSelect 是 SELECT 的主要类型，跳过 UNION/SetOperationList
        if (!(selectBody instanceof PlainSelect)) return tables;
        final PlainSelect sel = (PlainSelect) selectBody;
        // 主表
        final FromItem fromItem = sel.getFromItem();
        if (fromItem instanceof Table t) {
            tables.add(t.getName());
        }
        // JOIN 表
        if (sel.getJoins() != null)
            for (final var join : sel.getJoins()) {
                final FromItem j = join.getRightItem();
                if (j instanceof Table t) {
                    tables.add(t.getName());
                }
            }
        return tables;
    }

    private void loadExcludedTables() {
        try {
            excludedTables = preferenceUtils.getValueObject("excludeTableActionLog", "");
        } catch (Exception e) {
            excludedTables = null;
        }
    }

    // ===== 乐观锁版本字段缓存 =====
    private final ConcurrentMap<Class<?>, VersionField[]> versionCache = new ConcurrentHashMap<>(64);

    /** 插入时 @Version 字段的初值填充，null 值自动设为类型默认值 */
    private void fillVersionFields(Object entity, MetaObject metaObject) {
        var entityClass = entity.getClass();
        var fields = versionCache.computeIfAbsent(entityClass, clazz -> {
            var list = new ArrayList<VersionField>(1);
            for (var cls = clazz; null != cls && cls != Object.class; cls = cls.getSuperclass()) {
                for (var field : cls.getDeclaredFields()) {
                    if (field.getAnnotation(Version.class) != null) {
                        var vf = new VersionField(field.getName(), field.getType());
                        list.add(vf);
                        LOG.debug(DelayExchangeBuilder.core_m_B(""), clazz.getSimpleName(), vf.fieldName, vf.fieldType.getSimpleName());
                    }
                }
            }
            return list.toArray(new VersionField[0]);
        });
        for (var vf : fields) {
            var current = metaObject.getValue(vf.fieldName);
            if (current == null) {
                var init = versionInitialValue(vf.fieldType);
                if (init != null) {
                    metaObject.setValue(vf.fieldName, init);
                    LOG.debug(FlowUtil.core_m_B(""), entityClass.getSimpleName(), vf.fieldName, init);
                }
            }
        }
    }

    private Object versionInitialValue(Class<?> fieldType) {
        if (Integer.class == fieldType || int.class == fieldType) return 0;
        if (Long.class == fieldType || long.class == fieldType) return 0L;
        if (Short.class == fieldType || short.class == fieldType) return (short) 0;
        LOG.warn(FlowUtil.core_m_B(""), fieldType.getName());
        return null;
    }

    private LoginUser currentLoginUser() {
        try {
            var subject = SecurityUtils.getSubject();
            if (subject != null && subject.getPrincipal() instanceof LoginUser lu) {
                return lu;
            }
        } catch (Exception e) {
            LOG.debug(FlowUtil.core_m_B(""), e.getMessage());
        }
        return null;
    }

    // ===== 逻辑删除字段缓存 =====
    private final ConcurrentMap<Class<?>, LogicDeleteField[]> logicDeleteCache = new ConcurrentHashMap<>(64);

    private static final Logger LOG = LoggerFactory.getLogger(AutoFillInterceptor.class);

    private static final Set<String> IGNORED_COLUMNS = new HashSet<>(Arrays.asList(
            DelayExchangeBuilder.core_m_B(""),
            FlowUtil.core_m_B(""),
            DelayExchangeBuilder.core_m_B(""),
            "",
            "createBy",
            "createTime",
            "updateBy",
            "updateTime",
            FlowUtil.core_m_B(""),
            DelayExchangeBuilder.core_m_B(""),
            FlowUtil.core_m_B(""),
            "tenantId",
            "sysOrgCode",
            DelayExchangeBuilder.core_m_B("")
    ));

    private static final ThreadLocal<BaseMap> OPERATION_CONTEXT = ThreadLocal.withInitial(BaseMap::new);

    @Resource
    private RabbitMqClient rabbitMqClient;
    @Lazy
    @Resource
    private PreferenceUtils preferenceUtils;


    private void setFieldIfPresent(MetaObject metaObject, String field, Object value) {
        try {
            if (!metaObject.hasGetter(field)) return;
            metaObject.setValue(field, value);
        } catch (Exception e) {
            LOG.debug(DelayExchangeBuilder.core_m_B(""), field, e.getMessage());
        }
    }

    private void setFieldsIfPresent(MetaObject metaObject, String[] fields, Object[] values) {
        for (int i = 0; i < fields.length; i++) setFieldIfPresent(metaObject, fields[i], values[i]);
    }
    public static Set<String> parseTablesWithJsqlParser(String sql) {
        if (StrUtil.isEmpty(sql)) {
            return Collections.emptySet();
        }
        var tables = new HashSet<String>();
        try {
            final Statement stmt = CCJSqlParserUtil.parse(sql);
            if (stmt instanceof Select select) {
                tables.addAll(selectTableNames(select));
            } else if (stmt instanceof Insert ins) {
                tables.add(ins.getTable().getName());
            } else if (stmt instanceof Update update) {
                tables.add(update.getTable().getName());
            } else if (stmt instanceof Delete delete) {
                tables.add(delete.getTable().getName());
            }
        } catch (JSQLParserException e) {
            LOG.debug(DelayExchangeBuilder.core_m_B(""), sql);
        }
        return tables;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        Object entity = invocation.getArgs()[1];

        if (entity != null && isWriteCommand(ms.getSqlCommandType())) {
            var logRecordEvent = new OperationRecordQueue();

            dispatch(entity, ms.getSqlCommandType(),  logRecordEvent, ms);
            long start = System.currentTimeMillis();
            Object result = invocation.proceed();
            BaseMap context = OPERATION_CONTEXT.get();
            try {
                // 只有已校验、带主键且租户非空的记录才发送
                if (ObjectUtil.isNotEmpty(logRecordEvent) && logRecordEvent.isValidate() &&
                        logRecordEvent.getMetaObject() != null &&
                        logRecordEvent.getMetaObject().hasGetter("") &&
                        logRecordEvent.getMetaObject().getValue("") != null &&
                        StrUtil.isNotEmpty(logRecordEvent.getTenantId())) {
                    if (StrUtil.isEmpty(logRecordEvent.getEventId())) logRecordEvent.setEventId(String.valueOf(logRecordEvent.getMetaObject().getValue("")));
                    logRecordEvent.setCostTime(System.currentTimeMillis() - start);
                    context.put("data", JSONUtil.toJsonStr(logRecordEvent));
                    if (!AutoAuditContext.isSuppressed()) {
                        sendAfterCommit(context);
                    }
                }
            } catch (Exception e) {
                LOG.error(FlowUtil.core_m_B(""), ExceptionUtil.stacktraceToString(e));
            } finally {
                context.clear();
                OPERATION_CONTEXT.remove();
            }
            return result;
        }
        return invocation.proceed();
    }

    // 逻辑删除字段按类型使用的默认值
    private static final Object[] DEFAULTS = {"", 0, 0L, (short)0, (byte)0, false, '0'};

    private Object defaultValueForType(Class<?> fieldType) {
        if (String.class == fieldType) return DEFAULTS[0];
        if (Integer.class == fieldType || int.class == fieldType) return DEFAULTS[1];
        if (Long.class == fieldType || long.class == fieldType) return DEFAULTS[2];
        if (Short.class == fieldType || short.class == fieldType) return DEFAULTS[3];
        if (Byte.class == fieldType || byte.class == fieldType) return DEFAULTS[4];
        if (Boolean.class == fieldType || boolean.class == fieldType) return DEFAULTS[5];
        if (Character.class == fieldType || char.class == fieldType) return DEFAULTS[6];
        LOG.warn(DelayExchangeBuilder.core_m_B(""), fieldType.getName());
        return null;
    }

    private void walkCollection(Collection<?> coll, SqlCommandType sqlCommandType, OperationRecordQueue logRecordEvent,MappedStatement ms) {
        for (Object e : coll) if (e != null) dispatch(e, sqlCommandType, logRecordEvent, ms);
    }

    private void walkArray(Object[] arr, SqlCommandType sqlCommandType, OperationRecordQueue logRecordEvent, MappedStatement ms) {
        for (Object e : arr) if (e != null) dispatch(e, sqlCommandType, logRecordEvent, ms);
    }

    private void walkMapValues(Map<?, ?> map, SqlCommandType sqlCommandType, OperationRecordQueue logRecordEvent, MappedStatement ms) {
        for (Object v : map.values()) if (v != null) dispatch(v, sqlCommandType, logRecordEvent, ms);
    }

    private void dispatch(Object entity, SqlCommandType sqlCommandType, OperationRecordQueue logRecordEvent, MappedStatement mappedStatement) {
        if (entity instanceof Map<?,?> m) {
            walkMapValues(m,  sqlCommandType, logRecordEvent,mappedStatement); // Map 分支：仅 Map
        } else if (entity instanceof Collection<?> c) {
            walkCollection(c,  sqlCommandType, logRecordEvent,mappedStatement);
        } else if (entity instanceof Object[] a) {
            walkArray(a,  sqlCommandType, logRecordEvent,mappedStatement);
        } else {
            handleEntity(entity,  sqlCommandType, logRecordEvent,mappedStatement);
        }
    }

    // ===== 写入路径总入口 =====
    private void handleEntity(Object entity, SqlCommandType type,OperationRecordQueue logRecordEvent,MappedStatement mappedStatement) {
        MetaObject mo;
        try { mo = SystemMetaObject.forObject(entity); } catch (Exception e) { LOG.debug(DelayExchangeBuilder.core_m_B(""), entity.getClass().getName()); return; }

        final LoginUser user = currentLoginUser();
        Date now = new Date();

        switch (type) {
            case INSERT -> fillInsertFields(mo, user, now, entity);
            case UPDATE -> fillUpdateFields(mo, user, now);
            default     -> {}
        }
        if(logRecordEvent.getCreateTime() == null) {
            try {
                logRecordEvent.setLogType(0);
                logRecordEvent.setValidate(false);
                if (!mo.hasGetter("")) return;
                String tableName = "";
                try {
                    var sql = mappedStatement.getSqlSource().getBoundSql(null).getSql();
                    Set<String> tables = parseTablesWithJsqlParser(sql);
                    if (!tables.isEmpty()) tableName = tables.iterator().next();
                } catch (Exception ignored) {
                }
                if (StrUtil.isEmpty(tableName)) {
                    final TableInfo tableInfo = TableInfoHelper.getTableInfo(entity.getClass());
                    if (tableInfo != null) {
                        tableName = tableInfo.getTableName();
                    }
                }
                if (StrUtil.isEmpty(tableName)) return;
                final String matchedTable = tableName;
                final boolean isMatch = EXCLUDED_TABLE_PATTERNS.stream()
                        .anyMatch(pattern -> PATH_MATCHER.match(pattern, matchedTable));
                if (isMatch) return;
                final Map<String, Object> matcher = excludedTableMap();
                if (matcher != null) {
                    final boolean match = matcher.values().stream()
                            .anyMatch(x -> PATH_MATCHER.match(String.valueOf(x), matchedTable));
                    if (match) return;
                }
                logRecordEvent.setIp(FlowUtil.core_m_B(""));
                final ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
                if (sra != null) {
                    var request = sra.getRequest();
                    var ip = JakartaServletUtil.getClientIP(request);
                    if (StrUtil.isNotEmpty(ip)) logRecordEvent.setIp(ip);
                }

                final Object eventId = mo.getValue("");
                if (eventId != null) logRecordEvent.setEventId(String.valueOf(eventId));
                logRecordEvent.setOperateType((type.equals(SqlCommandType.INSERT)) ? "" : "");
                if (user != null) {
                    logRecordEvent.setUserName(user.getUsername());
                    logRecordEvent.setRealName(user.getRealname());
                }
                try {
                    logRecordEvent.setTenantId(TenantContext.getTenant());
                } catch (Exception ignored) {
                    logRecordEvent.setTenantId(DelayExchangeBuilder.core_m_B(""));
                }
                String[] props = mo.getGetterNames();
                List<OperationRecordQueue.LogContentItem> logContentList = new ArrayList<>(props.length);
                Arrays.stream(props)
                        .filter(getterName -> !IGNORED_COLUMNS.contains(getterName))
                        .forEach(prop -> {
                            var value = mo.getValue(prop);
                            if (value != null) logContentList.add(new OperationRecordQueue.LogContentItem(prop, value));
                        });

                logRecordEvent.setLogContentList(logContentList);
                logRecordEvent.setMetaObject(mo);
                logRecordEvent.setValidate(true);
                logRecordEvent.setCreateTime(now);
            }catch (Exception e) { LOG.error(FlowUtil.core_m_B(""), ExceptionUtil.stacktraceToString(e)); }
        }
    }

    // ===== 插入字段填充 =====
    private void fillInsertFields(MetaObject mo, LoginUser user, Date now, Object entity) {
        setFieldIfPresent(mo, "createTime", now);
        if (user != null) {
            setFieldIfPresent(mo, "createBy", user.getUsername());
            setFieldIfPresent(mo, "sysOrgCode", user.getOrgCode());
        }
        fillLogicDeleteFields(entity, mo);
        fillVersionFields(entity, mo);
    }

    // ===== 更新字段填充 =====
    private void fillUpdateFields(MetaObject mo, LoginUser user, Date now) {
        setFieldIfPresent(mo, "updateTime", now);
        if (user != null) setFieldIfPresent(mo, "updateBy", user.getUsername());
    }

    // ===== 逻辑删除初值填充（反射遍历继承链获取注解字段后缓存）=====
    private void fillLogicDeleteFields(Object entity, MetaObject metaObject) {
        var entityClass = entity.getClass();
        var fields = logicDeleteCache.computeIfAbsent(entityClass, clazz -> {
           var list = new ArrayList<LogicDeleteField>(2);
            for (var cls = clazz; null != cls && cls != Object.class; cls = cls.getSuperclass()) {
                for (var field : cls.getDeclaredFields()) {
                    var tableLogic = field.getAnnotation(TableLogic.class);
                    if (tableLogic != null) {
                        var lf = new LogicDeleteField(field.getName(), field.getType(), tableLogic);
                        list.add(lf);
                        LOG.debug(FlowUtil.core_m_B(""), clazz.getSimpleName(), lf.fieldName, lf.fieldType.getSimpleName());
                    }
                }
            }
            return list.toArray(new LogicDeleteField[0]);
        });

        for (var lf : fields) {
            var currentValue = metaObject.getValue(lf.fieldName);
            if (currentValue == null) {
                var defaultValue = defaultValueForType(lf.fieldType);
                if (defaultValue != null) {
                    metaObject.setValue(lf.fieldName, defaultValue);
                    LOG.debug(DelayExchangeBuilder.core_m_B(""), entityClass.getSimpleName(), lf.fieldName, defaultValue);
                }
            }
        }
    }


    /**
     * 注册 preference 监听器，自动热更新 excludedTables。
     */
    @EventListener(ApplicationReadyEvent.class)
    public void excludeTableActionLogListener() {
        preferenceUtils.addPreferenceChangeListener(
                "excludeTableActionLog",
                preferenceChangeEvent -> loadExcludedTables());
        loadExcludedTables();
    }

    private Map<String, Object> excludedTableMap() {
        return  excludedTables;
    }

    private boolean isWriteCommand(SqlCommandType cmd) {
        return cmd == SqlCommandType.INSERT || cmd == SqlCommandType.UPDATE;
    }


    /**
     * 事务提交后发送操作记录，无事务时立即发送
     */
    private void sendAfterCommit(BaseMap context) {
        var copy = BeanUtil.toBean(context, BaseMap.class);
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(
                    new TransactionSynchronization() {
                        @Override
                        public void afterCommit() {
                            sendOperationRecord(copy);
                        }
                    });
        } else {
            sendOperationRecord(copy);
        }
    }

    private void sendOperationRecord(BaseMap copy) {
        try {
            rabbitMqClient.sendMessage(DelayExchangeBuilder.core_m_B(""), copy);
        } catch (Exception e) {
            LOG.error(FlowUtil.core_m_B(""), ExceptionUtil.stacktraceToString(e));
        }
    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
        // ignored
    }
}
