/*
 * MyBatis-Plus entity mapping an integer response code to its message text. Only respCode and
 * respMsg carry @Excel headers, so the tenant and audit fields are not exported. The id is
 * assigned on insert when null, and the timestamps use yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.sys_response_msg_config.entity;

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
 * 返回值对应信息配置表
 */
@Data
@TableName("sys_response_msg_config")
public class SysResponseMsgConfig implements Serializable {
    /**
     * Explicit serial version, independent of the compiler.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 返回码 */
    @Excel(name = "返回码", width = 15)
    private Integer respCode;
    /** 返回信息 */
    @Excel(name = "返回信息", width = 40)
    private String respMsg;
    /** 租户（空为公共配置） */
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
