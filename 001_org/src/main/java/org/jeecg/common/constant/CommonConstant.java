package org.jeecg.common.constant;

/**
 * 通用常量
 */
public interface CommonConstant {

    /** 成功 */
    int SC_OK_200 = 200;

    /** 服务器内部错误 */
    int SC_INTERNAL_SERVER_ERROR_500 = 500;

    /** 租户不匹配（HTTP 状态码与返回码） */
    int TENANT_MISMATCH_CODE = 432;

    /** 页面版本不一致 */
    int WEB_PAGE_VERSION_MISMATCH_CODE = 433;

    /** 需要强制修改密码 */
    int FORCE_PASSWORD_CHANGE_CODE = 434;
}
