/*
 * Holds one operation-history record (log type, content items, operator, client IP, cost time,
 * tenant and event ids) as a Lombok data class with generated accessors, plus a static routine
 * that reverses a per-character XOR transform on a string.
 */
package org.jeecg.common.log;

import java.util.Date;
import java.util.List;

import lombok.Data;

import org.jeecg.config.mybatis.logInterceptor.OperationRecordQueue;
import org.springframework.data.annotation.Id;

/**
 * 系统操作历史表
 */
@Data
public class SysOperationHistory {

    /**
     * Delegates unchanged to core_m_m; because XOR with the same key undoes itself, applying it
     * twice returns the input.
     */
    public static String unscramble(String s) { return core_m_m(s); }
    // XOR-decodes the text, alternating two keys starting from the last character
    public static String core_m_m(String str) {
        // A null argument throws NullPointerException here; an empty string skips the loop and
        // comes back empty.
        char[] array = str.toCharArray();

        int i = array.length - 1;
        while (i >= 0) {
            array[i] ^= 0x51;
            i--;

            // This guard covers odd lengths: for three characters, indices 2, 1, 0 are XORed with
            // 0x51, 0x77, 0x51.
            if (i >= 0) {
                array[i] ^= 0x77;
                i--;
            }
        }
        return new String(array);
    }

    /**
     * Spring Data treats this field as the record's identifier.
     */
    @Id
    private String id;
    private Integer logType;

    private List<OperationRecordQueue.LogContentItem> logContentList;
    private List<OperationRecordQueue.LogContentItem> logContents;

    private String operateType;
    private Date createTime;
    private String userName;

    private String realName;
    private String ip;
    private Long costTime;
    private String tenantId;

    private String eventId;

    @Override
    public String toString() {
        // Written by hand, so it replaces the toString Lombok would otherwise generate.
        return "SysOperationHistory(id=" + getId() + ", logType=" + getLogType() + ", logContentList="
                + getLogContentList() + ", logContents=" + getLogContents() + ", operateType=" + getOperateType()
                + ", createTime=" + getCreateTime() + ", userName=" + getUserName() + ", realName=" + getRealName()
                + "" + getIp() + ", costTime=" + getCostTime() + ", tenantId=" + getTenantId() + ", eventId="
                + getEventId() + ")";
    }
}
