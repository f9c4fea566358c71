/*
 * MyBatis-Plus entity for one binding row, linking a record id in a source table to a record id in
 * a joined table, with the table names stored next to the ids. The four binding columns carry
 * @Excel headers and widths for Excel import and export. The id and audit columns have none, so
 * they are left out of the sheet. The id is assigned on insert when null, and both timestamps
 * serialize as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.general.entity;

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
 * 通用数据关联表：源表记录与关联表记录的绑定
 */
@Data
@TableName("sys_general_binding")
public class SysGeneralBinding implements Serializable {
    /**
     * The fixed serial version keeps serialized bindings readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 源表名 */
    @Excel(name = "源表名", width = 20)
    private String oriTableName;
    /** 关联表名 */
    @Excel(name = "关联表名", width = 20)
    private String joinTableName;
    /** 源记录id */
    @Excel(name = "源记录id", width = 20)
    private String oriId;
    /** 关联记录id */
    @Excel(name = "关联记录id", width = 20)
    private String joinId;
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
