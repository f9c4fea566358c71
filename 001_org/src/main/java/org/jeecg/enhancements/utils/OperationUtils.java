/*
 * Turns business objects into operation-log records and publishes them to RabbitMQ as JSON.
 * Callers use customOperation for one object or customOperationBatch for a list. Both switch off
 * the automatic audit in AutoAuditContext while they run and restore it in finally. Each object is
 * flattened by createRecord and toLogContentList into key/value items plus user, tenant and IP
 * details. sendRecords then serializes every record and sends it at once, or, when a Spring
 * transaction is active, only after that transaction commits.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.hutool.json.JSONUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.jeecg.boot.starter.rabbitmq.client.RabbitMqClient;
import org.jeecg.common.base.BaseMap;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.es.QueryStringBuilder;
import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.config.mybatis.AutoAuditContext;
import org.jeecg.config.mybatis.logInterceptor.OperationRecordQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 定制化的操作记录写入工具类
 */
@Component
public class OperationUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperationUtils.class);

    @Resource
    private RabbitMqClient rabbitMqClient;

    /**
     * Prefixed to every operate type set in createRecord; for example "export" is stored as
     * "CUSTOM$$$export".
     */
    private static final String OPERATE_TYPE_PREFIX = "CUSTOM$$$";

    /**
     * 新增基于列表数据批量记录
     * 无需再手工塞入AutoAuditContext.suppress和restore了
     * @param operateType    操作类型标记，生成后为 CUSTOM$$$ 加该标记
     * @param listSupplier   获取列表数据的方法
     * @param eventIdGetter  列表数据的单个元素获取唯一id的方法
     * @param <T>            列表元素的类型
     */
    public <T> void customOperationBatch(String operateType, Supplier<List<T>> listSupplier, Function<T, String> eventIdGetter) {
        // A null supplier is logged and ignored before suppress() is called, so there is nothing
        // to restore on this path.
        if (listSupplier == null) {
            LOGGER.warn(QueryStringBuilder.core_m_m(""), operateType);
            return;
        }
        // Every later path, including the early return on an empty list and any exception from the
        // supplier or id getter, passes through the finally block that calls restore().
        AutoAuditContext.suppress();
        try {
            List<T> list = listSupplier.get();
            if (list == null || list.isEmpty()) {
                return;
            }
            // 缓存所有记录
            List<OperationRecordQueue> records = new ArrayList<>(list.size());
            for (T item : list) {
                // 获取真实数据-创建记录
                String eventId = eventIdGetter.apply(item);
                // Items whose id is null, empty or blank are logged and skipped, and the remaining
                // items are still sent.
                if (StrUtil.isBlank(eventId)) {
                    LOGGER.warn(MgServerException.core_m_m(""), operateType);
                    continue;
                }
                records.add(createRecord(operateType, eventId, item));
            }
            // 发送到mq
            sendRecords(records);
        } finally {
            AutoAuditContext.restore();
        }
    }

    /**
     * 把object转换成List<LogContentItem>对象
     *
     * @param obj Object 包含真实数据的对象
     * @return List<LogContentItem>
     */
    private List<OperationRecordQueue.LogContentItem> toLogContentList(Object obj) {
        // A round trip through JSON turns any bean or map into a map of its top-level properties;
        // nested objects stay as single values and become their string form through
        // String.valueOf.
        if (obj == null) {
            return Collections.emptyList();
        }
        // 排除的key
        Map<String, Object> map = JSONUtil.parseObj(JSONUtil.toJsonStr(obj));
        // Audit fields, tenant id, org code and the other listed keys are dropped from the logged
        // content, and entries with a null value are dropped as well.
        final Set<String> excludedKeys = new HashSet<>(Arrays.asList(
                "",
                "createBy",
                "createTime",
                "updateBy",
                "updateTime",
                QueryStringBuilder.core_m_m(""),
                MgServerException.core_m_m(""),
                QueryStringBuilder.core_m_m(""),
                "tenantId",
                "sysOrgCode",
                MgServerException.core_m_m("")
        ));
        return map.entrySet().stream()
                .filter(e -> !excludedKeys.contains(e.getKey()))
                .filter(e -> e.getValue() != null)
                .map(e -> new OperationRecordQueue.LogContentItem(e.getKey(), String.valueOf(e.getValue())))
                .collect(Collectors.toList());
    }

    /**
     * 创建用户行为记录，包括用户信息、租户信息、IP信息等
     *
     * @param operateType 操作类型标记
     * @param eventId     行为ID或者业务ID
     * @param t           包含真实数据的对象或者实体
     */
    private OperationRecordQueue createRecord(String operateType, String eventId, Object t) {
        // 操作记录
        OperationRecordQueue operationRecord = new OperationRecordQueue();
        operationRecord.setEventId(eventId);
        // A null or blank type becomes "", so the stored type is then just the prefix.
        operationRecord.setOperateType(OPERATE_TYPE_PREFIX + StrUtil.blankToDefault(operateType, ""));
        operationRecord.setLogContentList(toLogContentList(t));
        operationRecord.setLogType(0);
        operationRecord.setCreateTime(new Date());

        // 当前登录用户(可能是任务，可能为空)
        try {
            // The lookup sits in a try because code running outside a request, such as a scheduled
            // task, may have no Shiro subject or security manager; any failure only leaves the
            // user fields unset.
            LoginUser currentUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
            if (currentUser != null) {
                operationRecord.setUserName(currentUser.getUsername());
                operationRecord.setRealName(currentUser.getRealname());
            }
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(QueryStringBuilder.core_m_m(""), e.getMessage());
            }
        }

        // 租户Id
        try {
            // If reading the tenant throws, a fixed fallback value is stored instead.
            operationRecord.setTenantId(TenantContext.getTenant());
        } catch (Exception e) {
            operationRecord.setTenantId(MgServerException.core_m_m(""));
        }

        // IP
        operationRecord.setIp(QueryStringBuilder.core_m_m(""));
        try {
            // Outside a servlet request RequestContextHolder yields null, so the default IP set
            // above stays; an empty client IP also keeps that default.
            ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            if (requestAttributes != null) {
                String ip = JakartaServletUtil.getClientIP(requestAttributes.getRequest());
                if (StrUtil.isNotEmpty(ip)) {
                    operationRecord.setIp(ip);
                }
            }
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(MgServerException.core_m_m(""), e.getMessage());
            }
        }
        return operationRecord;
    }

    private void sendRecord(OperationRecordQueue operationRecord) {
        // Single records go through the batch path, so the commit-time sending applies to both.
        sendRecords(Collections.singletonList(operationRecord));
    }

    /**
     * 定制化的记录用户的行为
     *
     * @param operateType  操作类型标记
     * @param eventId      行为ID或者业务ID
     * @param objSupplier  获取指定对象/实体的方法
     * @param <T>          对象/实体类型
     */
    public <T> void customOperation(String operateType, String eventId, Supplier<T> objSupplier) {
        // Unlike the batch method, eventId is not checked here, so a blank id is recorded as
        // given.
        if (objSupplier == null) {
            LOGGER.warn(MgServerException.core_m_m(""), eventId, operateType);
            return;
        }
        AutoAuditContext.suppress();
        try {
            // 创建记录
            OperationRecordQueue operationRecord = createRecord(operateType, eventId, objSupplier.get());
            // 发送到mq
            sendRecord(operationRecord);
        } finally {
            AutoAuditContext.restore();
        }
    }

    /**
     * Every send failure is caught and logged with its stack trace, so one failed message neither
     * stops the remaining records nor reaches the caller.
     */
    final void sendToMq(BaseMap recordMap) {
        try {
            rabbitMqClient.sendMessage(QueryStringBuilder.core_m_m(""), recordMap);
        } catch (Exception e) {
            LOGGER.error(MgServerException.core_m_m(""), ExceptionUtil.stacktraceToString(e));
        }
    }

    private void sendRecords(List<OperationRecordQueue> operationRecords) {
        List<BaseMap> list = new ArrayList<>(operationRecords.size());
        for (OperationRecordQueue operationRecord : operationRecords) {
            // Records are serialized now, not at commit, so the sent JSON reflects the objects as
            // they were when the operation was logged.
            String data = JSONUtil.toJsonStr(operationRecord);
            BaseMap recordMap = new BaseMap();
            recordMap.put("data", data);
            list.add(recordMap);
        }
        // 存在事务时，提交后再发送
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    for (BaseMap recordMap : list) {
                        sendToMq(recordMap);
                    }
                }
            });
        } else {
            // 无事务时直接发送
            for (BaseMap recordMap : list) {
                sendToMq(recordMap);
            }
        }
    }
}
