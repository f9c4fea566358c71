package org.jeecg.enhancements.modules.mes_flow_chain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.mapper.MesFlowChainMapper;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose CRUD logic is inherited from ServiceImpl through MesFlowChainMapper; it adds
 * no behaviour of its own.
 */
@Service
public class MesFlowChainServiceImpl extends ServiceImpl<MesFlowChainMapper, MesFlowChain> implements IMesFlowChainService {
}
