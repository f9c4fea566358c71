package org.jeecg.enhancements.models.base;

import lombok.Data;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;

/**
 * 调用外部接口的结果，附带本次调用的接口日志
 */
@Data
public class HttpResultData {
    /** HTTP 状态码 */
    private int code;
    /** 是否成功 */
    private boolean success;
    /** 错误信息 */
    private String errorMsg;
    /** 返回数据 */
    private Object returnData;
    /** 接口日志（未保存） */
    private SysTheinterfaceLog theinterfaceLog;
}
