/*
 * MyBatis-Plus entity describing one integration interface: code, name, address, default parameter
 * text, requester and acceptor, type, an enable flag stored as a string, and five spare columns
 * cust1 to cust5. Every business column carries @Excel headers and widths. tenantId and the audit
 * fields carry none, so they are not exported. The id is assigned on insert when null, and the
 * audit timestamps use yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.sys_interface.entity;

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
 * @Description: 系统集成接口（接口配置）
 */
@Data
@TableName("sys_interface")
public class SysInterface implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 接口编码 */
    @Excel(name = "接口编码", width = 15)
    private String interfaceNo;
    /** 接口名称 */
    @Excel(name = "接口名称", width = 15)
    private String interfaceName;
    /** 接口地址 */
    @Excel(name = "接口地址", width = 30)
    private String interfaceAddress;
    /** 默认参数 */
    @Excel(name = "默认参数", width = 30)
    private String requiredRarameter;
    /** 请求方 */
    @Excel(name = "请求方", width = 15)
    private String theRequester;
    /** 接收方 */
    @Excel(name = "接收方", width = 15)
    private String theAcceptor;
    /** 接口类型 */
    @Excel(name = "接口类型", width = 15)
    private String interfaceType;
    /** 是否启用 */
    @Excel(name = "是否启用", width = 15)
    private String isEnable;
    /** 备用字段1 */
    @Excel(name = "备用字段1", width = 15)
    private String cust1;
    /** 备用字段2 */
    @Excel(name = "备用字段2", width = 15)
    private String cust2;
    /** 备用字段3 */
    @Excel(name = "备用字段3", width = 15)
    private String cust3;
    /** 备用字段4 */
    @Excel(name = "备用字段4", width = 15)
    private String cust4;
    /** 备用字段5 */
    @Excel(name = "备用字段5", width = 15)
    private String cust5;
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
