package org.jeecg.modules.webTeam.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.webTeam.entity.WebTeam;

/**
 * @Description: 团队介绍
 */
public interface WebTeamMapper extends BaseMapper<WebTeam> {

}
