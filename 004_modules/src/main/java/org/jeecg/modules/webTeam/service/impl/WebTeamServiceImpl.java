package org.jeecg.modules.webTeam.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.webTeam.entity.WebTeam;
import org.jeecg.modules.webTeam.mapper.WebTeamMapper;
import org.jeecg.modules.webTeam.service.IWebTeamService;
import org.springframework.stereotype.Service;

/**
 * @Description: 团队介绍
 */
@Service
public class WebTeamServiceImpl extends ServiceImpl<WebTeamMapper, WebTeam> implements IWebTeamService {

}
