/*
 * MyBatis-Plus entity mapped to sys_business_import, one row per importable field of a named
 * business configuration, carrying its column heading, validation rule and flags. The flags are
 * plain strings, so any code that reads them compares text values. Lombok @Data generates the
 * accessors, equals, hashCode and toString. ASSIGN_ID lets MyBatis-Plus generate the id on insert
 * when it is null. The dates use the yyyy-MM-dd HH:mm:ss pattern in GMT+8 for JSON output and
 * request binding.
 */
package org.jeecg.enhancements.modules.business.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 入口配置：某个业务配置下可导入的字段（租户为空的记录是公共配置）
 */
@Data
@TableName("sys_business_import")
public class SysBusinessImport implements Serializable {
    /**
     * Fixed serialization version, so Java serialization does not derive one from the class
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 业务配置名称 */
    private String configName;
    /** 字段名 */
    private String fieldName;
    /** 导入列名 */
    private String importDesc;
    /** 校验规则（only：唯一；subTableUnique：子表内唯一） */
    private String validateRule;
    /** 是否导入（1 是） */
    private String importing;
    /** 是否启用（1 是） */
    private String enabled;
    /** 是否必填（1 是） */
    private String needed;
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
