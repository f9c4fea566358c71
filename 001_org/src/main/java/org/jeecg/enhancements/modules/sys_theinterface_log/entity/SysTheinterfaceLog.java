/*
 * MyBatis-Plus entity recording one interface call. It holds the interface code, module, requester
 * and acceptor, request method, addresses, login text, operation method, module, time and status,
 * the status code, the returned message, the request and return parameters as text, and fileUrl.
 * Every business column has @Excel headers and widths, and operationTime is also exported in
 * yyyy-MM-dd HH:mm:ss format. Audit fields have no @Excel and are left out. The id is assigned on
 * insert when null, and all dates use GMT+8 for JSON.
 */
package org.jeecg.enhancements.modules.sys_theinterface_log.entity;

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
 * @Description: 系统接口日志
 */
@Data
@TableName("sys_theinterface_log")
public class SysTheinterfaceLog implements Serializable {
    /**
     * A fixed serial version keeps serialized log rows compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 接口编码 */
    @Excel(name = "接口编码", width = 15)
    private String theInterfacelogNo;
    /** 系统模块 */
    @Excel(name = "系统模块", width = 15)
    private String systemModule;
    /** 请求方 */
    @Excel(name = "请求方", width = 15)
    private String theRequester;
    /** 接收方 */
    @Excel(name = "接收方", width = 15)
    private String acceptor;
    /** 请求方式 */
    @Excel(name = "请求方式", width = 15)
    private String wayToRequest;
    /** 接口地址 */
    @Excel(name = "接口地址", width = 30)
    private String portSite;
    /** 请求地址 */
    @Excel(name = "请求地址", width = 30)
    private String requestTheAddress;
    /** 登录信息 */
    @Excel(name = "登录信息", width = 30)
    private String logininformation;
    /** 操作方法 */
    @Excel(name = "操作方法", width = 15)
    private String operationMethod;
    /** 操作模块 */
    @Excel(name = "操作模块", width = 15)
    private String operationModule;
    /** 操作时间 */
    @Excel(name = "操作时间", width = 20, format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date operationTime;
    /** 操作状态 */
    @Excel(name = "操作状态", width = 15)
    private String operationStatus;
    /** 状态码 */
    @Excel(name = "状态码", width = 15)
    private String statusCode;
    /** 返回信息 */
    @Excel(name = "返回信息", width = 30)
    private String returnMessage;
    /** 请求参数 */
    @Excel(name = "请求参数", width = 30)
    private String requiredRarameter;
    /** 返回参数 */
    @Excel(name = "返回参数", width = 30)
    private String returnRarameters;
    /** 超长参数所在文件 */
    @Excel(name = "日志文件", width = 30)
    private String fileUrl;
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
