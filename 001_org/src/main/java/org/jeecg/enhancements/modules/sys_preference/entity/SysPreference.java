/*
 * MyBatis-Plus entity for one preference, identified by code, with a display name, a type, the
 * value kept as text, a description and a tag. Every preference column carries @Excel headers,
 * while tenantId and the audit fields stay out of spreadsheets. The id is generated on insert when
 * null, and the timestamps serialize as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.sys_preference.entity;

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
 * @Description: 偏好设置（租户为空的记录是默认值）
 */
@Data
@TableName("sys_preference")
public class SysPreference implements Serializable {
    /**
     * Explicit serial version, independent of the compiler.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 编码 */
    @Excel(name = "编码", width = 20)
    private String code;
    /** 名称 */
    @Excel(name = "名称", width = 20)
    private String name;
    /** 值类型 */
    @Excel(name = "类型", width = 10)
    private String type;
    /** 值 */
    @Excel(name = "值", width = 30)
    private String value;
    /** 描述 */
    @Excel(name = "描述", width = 30)
    private String description;
    /** 标签 */
    @Excel(name = "标签", width = 15)
    private String tag;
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
