package org.jeecg.modules.hanHaiMember.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hanHaiMember.entity.HanHaiMember;

/**
 * @Description: 会员
 */
public interface HanHaiMemberMapper extends BaseMapper<HanHaiMember> {

}
