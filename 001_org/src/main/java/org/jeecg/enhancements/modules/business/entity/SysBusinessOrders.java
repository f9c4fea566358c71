/*
 * MyBatis-Plus entity for one sort-order row, selected by config name and sort type, with
 * sortOrders mapping each field name to its position. autoResultMap = true makes MyBatis-Plus
 * build a result map, so the JacksonTypeHandler on sortOrders is applied when reading the JSON
 * column and not only when writing it. The id is filled by MyBatis-Plus on insert when left null.
 * Both timestamps use the yyyy-MM-dd HH:mm:ss pattern, in GMT+8 for JSON.
 */
package org.jeecg.enhancements.modules.business.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 业务字段排序：某个业务配置、某种排序类型下字段的顺序（租户为空的记录是公共配置）
 */
@Data
@TableName(value = "sys_business_orders", autoResultMap = true)
public class SysBusinessOrders implements Serializable {
    /**
     * A fixed serial version keeps Java serialization from depending on a compiler-computed value.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 业务配置名称 */
    private String configName;
    /** 排序类型 */
    private String sortType;
    /** 字段名 -> 序号，以 JSON 保存 */
    @TableField(typeHandler = JacksonTypeHandler.class)
    private Map<String, Integer> sortOrders;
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
