/*
 * Message describing one data operation: log type, changed fields as key and value pairs,
 * operator, client IP, timing, tenant and event id. The transient metaObject field keeps the
 * written entity out of Java serialization of the message.
 */
package org.jeecg.config.mybatis.logInterceptor;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.reflection.MetaObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 操作记录消息：由 AutoFillInterceptor 与 OperationUtils 生成，以 JSON 发往 RabbitMQ
 */
@Data
public class OperationRecordQueue {

    private Integer logType;
    private List<LogContentItem> logContentList;
    private String operateType;
    private Date createTime;
    private String userName;
    private String realName;
    private String ip;
    private Long costTime;
    private String tenantId;
    private String eventId;

    /** 记录是否有效（已填好） */
    private boolean validate;

    /** 被写入的实体，不进入 JSON */
    private transient MetaObject metaObject;

    /**
     * 一个字段及其值
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class LogContentItem {
        /**
         * value is typed Object, so each item can carry a field value of any type.
         */
        private String key;
        private Object value;
    }
}
