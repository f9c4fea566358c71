/*
 * MyBatis-Plus entity pairing a user account with a message type. The class itself does not
 * enforce uniqueness of that pair. Only user and msgType carry @Excel headers, so the id and audit
 * fields are not exported. The id is generated on insert when null, and the timestamps use the
 * yyyy-MM-dd HH:mm:ss pattern.
 */
package org.jeecg.enhancements.modules.notice_setting.entity;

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
 * @Description: 通知设置（每个用户每种消息类型一条）
 */
@Data
@TableName("notice_setting")
public class NoticeSetting implements Serializable {
    /**
     * Explicit serial version, independent of the compiler.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 用户账号 */
    @Excel(name = "用户", width = 15)
    private String user;
    /** 消息类型 */
    @Excel(name = "消息类型", width = 15)
    private String msgType;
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
