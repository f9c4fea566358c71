package org.jeecg.modules.hotelmemberaccount.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.hotelmemberaccount.entity.HotelMemberAccount;
import org.jeecg.modules.hotelmemberaccount.mapper.HotelMemberAccountMapper;
import org.jeecg.modules.hotelmemberaccount.service.IHotelMemberAccountService;
import org.springframework.stereotype.Service;

/**
 * @Description: 会员账户
 */
@Service
public class HotelMemberAccountServiceImpl extends ServiceImpl<HotelMemberAccountMapper, HotelMemberAccount> implements IHotelMemberAccountService {

}
