package org.jeecg.modules.hanHaiMember.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * @Description: 会员
 */
@Data
public class HanHaiMember {

    /**主键*/
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /**账号*/
    @Excel(name = "账号", width = 15)
    private String account;
    /**公众号openid*/
    @Excel(name = "公众号openid", width = 15)
    private String officialOpenid;
    /**昵称*/
    @Excel(name = "昵称", width = 15)
    private String nickName;
    /**头像*/
    @Excel(name = "头像", width = 15)
    private String headImage;
    /**unionid*/
    @Excel(name = "unionid", width = 15)
    private String wxUnionid;
    /**登录token*/
    private String token;
    /**vid*/
    @Excel(name = "vid", width = 15)
    private String vid;
    /**vid时间*/
    @Excel(name = "vid时间", width = 15, format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date vtime;
    /**分享人*/
    @Excel(name = "分享人", width = 15)
    private String shareId;
    /**密码*/
    private String password;
    /**密码盐*/
    private String passwordSalt;
    /**删除标识*/
    @Excel(name = "删除标识", width = 15)
    private String deleteFlag;
    /**角色*/
    @Excel(name = "角色", width = 15)
    private String role;
    /**创建人*/
    private String createBy;
    /**创建日期*/
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    /**更新人*/
    private String updateBy;
    /**更新日期*/
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;
}
