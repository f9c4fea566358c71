package org.jeecg.modules.hanHaiMember.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hanHaiMember.entity.HanHaiMember;

/**
 * @Description: 会员
 */
public interface IHanHaiMemberService extends IService<HanHaiMember> {

}
