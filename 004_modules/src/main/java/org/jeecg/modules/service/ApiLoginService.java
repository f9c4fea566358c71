/*
 * Defines one login operation that takes a LoginReq and returns a Result.
 */
package org.jeecg.modules.service;

import org.jeecg.common.api.vo.Result;
import org.jeecg.modules.bean.LoginReq;

public interface ApiLoginService{
    Result<?> officialLogin(LoginReq loginReq);
}
