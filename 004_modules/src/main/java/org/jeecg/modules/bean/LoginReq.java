package org.jeecg.modules.bean;

import lombok.Data;

/**
 * 公众号登录请求参数
 */
@Data
public class LoginReq {

    /** 微信网页授权 code */
    private String code;
    /** vid */
    private String vid;
    /** 分享人 */
    private String shareId;
}
