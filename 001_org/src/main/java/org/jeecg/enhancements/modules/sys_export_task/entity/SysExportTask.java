/*
 * MyBatis-Plus entity holding the state of one export job: module, file name and type, status,
 * progress, row count, start and end times, error message, stored file path, download flag, sign,
 * request parameters, config and message names, and the executing service. Most columns carry
 * @Excel headers, widths and, for the two times, a date format. tenantId and the audit fields
 * carry none and are left out of spreadsheets. The id is assigned on insert when null, and all
 * dates serialize as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.sys_export_task.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: 系统导出任务
 */
@Data
@TableName("sys_export_task")
public class SysExportTask implements Serializable {
    /**
     * A fixed serial version keeps serialized tasks compatible across builds. Error text destined
     * for error_msg can be shortened with SysImportTask.truncateErrorMsg, since this class has no
     * limit of its own.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 模块 */
    @Excel(name = "模块", width = 15)
    private String module;
    /** 文件名 */
    @Excel(name = "文件名", width = 30)
    private String fileName;
    /** 文件类型 */
    @Excel(name = "文件类型", width = 10)
    private String ftype;
    /** 状态 */
    @Excel(name = "状态", width = 10)
    private String status;
    /** 进度（0-100） */
    @Excel(name = "进度", width = 10)
    private Double progress;
    /** 数据条数 */
    @Excel(name = "数据条数", width = 10)
    private Long dcount;
    /** 开始时间 */
    @Excel(name = "开始时间", width = 20, format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date btime;
    /** 结束时间 */
    @Excel(name = "结束时间", width = 20, format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date etime;
    /** 错误信息 */
    @Excel(name = "错误信息", width = 40)
    private String errorMsg;
    /** 文件存储路径 */
    @Excel(name = "文件路径", width = 30)
    private String filedir;
    /** 下载标记 */
    @Excel(name = "下载标记", width = 10)
    private String downloadFlag;
    /** 唯一标识 */
    @Excel(name = "标识", width = 30)
    private String sign;
    /** 请求参数 */
    @Excel(name = "参数", width = 30)
    private String params;
    /** 配置名称 */
    @Excel(name = "配置名称", width = 15)
    private String configId;
    /** 消息名称 */
    @Excel(name = "消息名称", width = 15)
    private String wsName;
    /** 执行服务（地址:端口） */
    @Excel(name = "执行服务", width = 20)
    private String action;
    /** 租户 */
    private String tenantId;
    /** 创建人 */
    private String createBy;
    /** 创建时间 */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    /** 更新人 */
    private String updateBy;
    /** 更新时间 */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;
}
