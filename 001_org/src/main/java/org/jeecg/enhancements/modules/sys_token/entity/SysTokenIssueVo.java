package org.jeecg.enhancements.modules.sys_token.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 第三方API 权限的查询结果，缓存在 sys:cache:thirdParty
 * （ThirdPartyAuthProcessor 以 List&lt;ThirdPartyAuth&gt; 读取同名缓存，故继承 ThirdPartyAuth）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysTokenIssueVo extends ThirdPartyAuth {
    private static final long serialVersionUID = 1L;
}
