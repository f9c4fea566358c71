package org.jeecg.modules.hotelmemberaccount.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.hotelmemberaccount.entity.HotelMemberAccount;

/**
 * @Description: 会员账户
 */
public interface IHotelMemberAccountService extends IService<HotelMemberAccount> {

}
