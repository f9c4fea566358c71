/*
 * MyBatis-Plus entity for one flow-chain row: a chain name and an enable flag kept as a string,
 * whose accepted values are set by the code that reads it. Only those two columns carry @Excel
 * settings, so audit fields stay out of spreadsheets. The id is assigned on insert when null, and
 * the timestamps use yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.mes_flow_chain.entity;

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
 * 流程链配置（FlowUtil 按名称和启用状态查找）
 */
@Data
@TableName("mes_flow_chain")
public class MesFlowChain implements Serializable {
    /**
     * Explicit serial version, independent of the compiler.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 流程链名称 */
    @Excel(name = "流程链名称", width = 20)
    private String chainName;
    /** 是否启用 */
    @Excel(name = "是否启用", width = 10)
    private String enable;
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
