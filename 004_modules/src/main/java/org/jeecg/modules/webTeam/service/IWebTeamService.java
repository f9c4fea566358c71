package org.jeecg.modules.webTeam.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.webTeam.entity.WebTeam;

/**
 * @Description: 团队介绍
 */
public interface IWebTeamService extends IService<WebTeam> {

}
