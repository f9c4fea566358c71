package org.jeecg.modules.hotelmemberaccount.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.hotelmemberaccount.entity.HotelMemberAccount;

/**
 * @Description: 会员账户
 */
public interface HotelMemberAccountMapper extends BaseMapper<HotelMemberAccount> {

}
