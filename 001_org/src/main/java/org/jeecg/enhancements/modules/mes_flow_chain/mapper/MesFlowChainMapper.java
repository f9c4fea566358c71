package org.jeecg.enhancements.modules.mes_flow_chain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;

/**
 * CRUD methods for MesFlowChain come from MyBatis-Plus BaseMapper; no custom queries are declared
 * here.
 */
public interface MesFlowChainMapper extends BaseMapper<MesFlowChain> {
}
