/*
 * Registers a Spring service bean that fulfils IMesFlowChainService by inheriting ServiceImpl,
 * which routes each service call to the injected MesFlowChainMapper; the class adds no methods or
 * logic of its own.
 */
package org.jeecg.enhancements.modules.mes_flow_chain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.mapper.MesFlowChainMapper;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.springframework.stereotype.Service;

@Service
public class MesFlowChainServiceImpl extends ServiceImpl<MesFlowChainMapper, MesFlowChain> implements IMesFlowChainService {
}
