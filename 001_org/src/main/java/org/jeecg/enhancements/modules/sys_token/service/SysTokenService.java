/*
 * Service contract exposing one parameterless read, the list of SysTokenIssueVo records.
 */
package org.jeecg.enhancements.modules.sys_token.service;

import java.util.List;

import org.jeecg.enhancements.modules.sys_token.entity.SysTokenIssueVo;

/**
 * <p>
 * 系统表 服务类
 * </p>
 *
 */
public interface SysTokenService  {


    List<SysTokenIssueVo> getOneSysTokenIssue();

}
