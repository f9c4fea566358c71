/*
 * Service contract for WebCase that adds nothing beyond the generic MyBatis-Plus IService
 * operations.
 */
package org.jeecg.modules.webCase.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.webCase.entity.WebCase;

public interface IWebCaseService extends IService<WebCase> {

}
