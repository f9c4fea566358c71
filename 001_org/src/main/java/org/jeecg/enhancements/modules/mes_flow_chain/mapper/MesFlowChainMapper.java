/*
 * Gives MyBatis-Plus database access for MesFlowChain rows through the generic CRUD methods
 * inherited from BaseMapper.
 */
package org.jeecg.enhancements.modules.mes_flow_chain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;

public interface MesFlowChainMapper extends BaseMapper<MesFlowChain> {
}
