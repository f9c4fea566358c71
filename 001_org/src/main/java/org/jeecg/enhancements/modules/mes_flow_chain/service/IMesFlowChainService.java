/*
 * Declares the service contract for MesFlowChain entities, taking the generic CRUD and batch
 * operations of MyBatis-Plus IService unchanged.
 */
package org.jeecg.enhancements.modules.mes_flow_chain.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;

public interface IMesFlowChainService extends IService<MesFlowChain> {
}
