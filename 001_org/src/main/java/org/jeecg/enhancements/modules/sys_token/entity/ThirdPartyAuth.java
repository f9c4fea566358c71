/*
 * MyBatis-Plus entity for one third-party API permission, with three name columns, a url column
 * that can hold several comma-separated addresses, and a description. SysTokenIssueVo extends it
 * without adding fields, so lists of either type carry the same data. The id is assigned on insert
 * when null, and the timestamps use yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package org.jeecg.enhancements.modules.sys_token.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 第三方API 权限：启动时由 ThirdPartyAuthProcessor 按 @ThirdPartyApi 方法生成
 */
@Data
@TableName("third_party_auth")
public class ThirdPartyAuth implements Serializable {
    /**
     * The subclass declares the same serial version, so both stay explicit.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 服务名 */
    private String name1;
    /** 控制器（标签） */
    private String name2;
    /** 接口（摘要或方法名） */
    private String name3;
    /** 接口地址，多个以逗号分隔 */
    private String url;
    /** 描述 */
    private String description;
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
