/*
 * Spring service that returns the SysTokenIssueVo list straight from SysTokenMapper and wraps that
 * read in Spring's cache, so repeated calls can be answered without the database.
 */
package org.jeecg.enhancements.modules.sys_token.service.impl;

import jakarta.annotation.Resource;

import java.util.List;

import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.jeecg.enhancements.modules.sys_token.entity.SysTokenIssueVo;
import org.jeecg.enhancements.modules.sys_token.mapper.SysTokenMapper;
import org.jeecg.enhancements.modules.sys_token.service.SysTokenService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 系统表 服务实现类
 * </p>
 *
 */
@Service
public class SysTokenServiceImpl  implements SysTokenService {
    private static final Logger log = LoggerFactory.getLogger(SysTokenServiceImpl.class);

    @Resource
    private SysTokenMapper sysTokenMapper;

    /**
     * With no parameters, every call maps to the same key in sys:cache:thirdParty; on a hit
     * through the Spring proxy the body, log line included, does not run, and the list is served
     * until the cache setup removes it.
     */
    @Override
    @Cacheable(value="sys:cache:thirdParty")
    public List<SysTokenIssueVo> getOneSysTokenIssue() {
        log.info(MessagePushDto.core_m_m(""));
        return sysTokenMapper.getOneSysTokenIssue();
    }
}
