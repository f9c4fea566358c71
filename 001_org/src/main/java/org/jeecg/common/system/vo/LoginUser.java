package org.jeecg.common.system.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 在线用户信息
 */
@Data
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private String id;

    /** 登录账号 */
    private String username;

    /** 真实姓名 */
    private String realname;

    /** 密码 */
    private String password;

    /** 状态：1 正常，2 冻结 */
    private Integer status;

    /** 部门编码 */
    private String orgCode;

    /** 当前操作的租户ID */
    private String activeTenantId;

    /** 登录的租户ID */
    private String loginTenantId;

    /** 所属租户ID，多个以逗号分隔 */
    private String relTenantIds;
}
