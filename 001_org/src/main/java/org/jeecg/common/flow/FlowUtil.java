/*
 * Runs LiteFlow chains for the current tenant, either blocking or as a Future. Each execute
 * overload reads the tenant id from TenantContext, wraps it in a NodeTenantContext appended as the
 * last context bean, resolves the real chain name through getChainName, and then hands off to
 * FlowExecutor. getChainName looks up MesFlowChain records by name and enable flag, preferring the
 * chainId plus tenant id form and falling back to the plain chainId. The Class-based overloads
 * create the context beans themselves through no-arg constructors before the tenant bean is
 * appended.
 */
package org.jeecg.common.flow;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.yomahub.liteflow.core.FlowExecutor;
import com.yomahub.liteflow.flow.LiteflowResponse;

import jakarta.annotation.Resource;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.flow.node.common.NodeTenantContext;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FlowUtil {
   /**
    * Both fields are filled by Spring injection, so the class only works as a bean and not when
    * created with new.
    */
   @Resource
    private FlowExecutor flowExecutor;
    @Autowired
    private IMesFlowChainService mesFlowChainService;

    /**
     * 执行流程链，需要一个context在自定义函数中传递值用
     * @param chainId 流程链ID
     * @param param 流程链参数
     * @param contextBeanArray 自定义函数参数
     * @return LiteflowResponse 执行结果
     */
    public LiteflowResponse execute2Resp(String chainId,Object param,Object ...contextBeanArray){
        // When callers pass bean instances this overload applies; when every argument is a Class,
        // Java picks the more specific Class<?>... overload below instead.
        NodeTenantContext nodeTenantContext = new NodeTenantContext();
        // 将租户id放到NodeTenantContext中，执行其他任务或者流程链的时候获取租户ID才不会丢失
        String tenantId = TenantContext.getTenant();
        nodeTenantContext.setTenantId(tenantId);
        // 将租户id放到参数列表中，执行其他任务或者流程链的时候参数传进去了才能用
        contextBeanArray = Arrays.copyOf(contextBeanArray, contextBeanArray.length + 1);
        contextBeanArray[contextBeanArray.length - 1] = nodeTenantContext;
        // For chainId "orderChain" and tenant "1001" the preferred name is "orderChain1001"; a
        // null tenant id is concatenated as the text "null".
        String chainName = this.getChainName(chainId, chainId + "" + tenantId);
        return flowExecutor.execute2Resp(chainName,param,contextBeanArray);
    }
    /**
     * 根据自定义条件获取流程链名字
     * @param chainName 流程链名字
     * @param tenantChainName 流程链备选名字
     * @return 已启用的流程链名字
     */
    public String getChainName(String chainName,String tenantChainName){
        //优先根据 chainId（前端定义的流程ID）+ tenantId查找流程链
        List<MesFlowChain> mesFlowChains= mesFlowChainService.list(new LambdaQueryWrapper<MesFlowChain>()
                .eq(MesFlowChain::getEnable, "")
                .eq(MesFlowChain::getChainName, tenantChainName));
        // Only the first match is returned, and the record's name always equals the queried name
        // because of the eq filter.
        if(oConvertUtils.listIsNotEmpty(mesFlowChains)){
            if(mesFlowChains.size()>1){
                // Two or more enabled records with the same name are treated as ambiguous and stop
                // execution rather than picking one.
                throw new JeecgBootException("" + tenantChainName);
            }else{
                return mesFlowChains.get(0).getChainName();
            }
        }
        //如果没找到根据chainId查找流程链
        List<MesFlowChain> chains= mesFlowChainService.list(new LambdaQueryWrapper<MesFlowChain>()
                .eq(MesFlowChain::getEnable, "")
                .eq(MesFlowChain::getChainName, chainName));
        if(oConvertUtils.listIsNotEmpty(chains)){
            if(chains.size()>1){
                throw new JeecgBootException("" + chainName);
            }else{
                return chains.get(0).getChainName();
            }
        }else{
            // Reached only when neither the tenant-specific name nor the plain chainId matched any
            // record.
            throw new JeecgBootException("" + chainName);
        }
    }

    /**
     * 执行流程链，不需要一个context在自定义函数中传递值用
     * @param chainId 流程链ID
     * @param param 流程链参数
     * @param contextBeanArraySlots 自定义函数参数时的槽，传递参数不需要new
     * @return LiteflowResponse 执行结果
     */
    public LiteflowResponse execute2Resp(String chainId, Object param, Class<?> ...contextBeanArraySlots){
        NodeTenantContext nodeTenantContext = new NodeTenantContext();
        // 将租户id放到NodeTenantContext中，执行其他任务或者流程链的时候获取租户ID才不会丢失
        String tenantId = TenantContext.getTenant();
        nodeTenantContext.setTenantId(tenantId);
        // 将租户id放到参数列表中，执行其他任务或者流程链的时候参数传进去了才能用
        Object[] contextBeanArray = new Object[contextBeanArraySlots.length + 1];
        int index = 0;
       // 首先new传递的参数，将参数先放到列表
        while (index < contextBeanArraySlots.length) {
            try {
                // Every chain run gets fresh bean instances; a class without a usable no-arg
                // constructor fails here before any lookup or execution happens.
                contextBeanArray[index] = contextBeanArraySlots[index].getDeclaredConstructor().newInstance();
                index++;
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException |
                     InvocationTargetException e) {
                // Reflection failures are rethrown unchecked, so no slot is left null and the
                // chain is never started.
                throw new RuntimeException(e);
            }
        }
        // 然后把租户上下文放到最后一个位置
        contextBeanArray[contextBeanArraySlots.length] = nodeTenantContext;
        String chainName = this.getChainName(chainId, chainId + "" + tenantId);
        return flowExecutor.execute2Resp(chainName,param,contextBeanArray);
    }

    /**
     * 异步执行流程链，不需要一个context在自定义函数中传递值用
     * @param chainId 流程链ID
     * @param param 流程链参数
     * @param contextBeanArraySlots 自定义函数参数时的槽，传递参数不需要new
     * @return LiteflowResponse 执行结果
     */
    public Future<LiteflowResponse> execute2Future(String chainId, Object param, Class<?> ...contextBeanArraySlots){
        NodeTenantContext nodeTenantContext = new NodeTenantContext();
        // 将租户id放到NodeTenantContext中，执行其他任务或者流程链的时候获取租户ID才不会丢失
        String tenantId = TenantContext.getTenant();
        nodeTenantContext.setTenantId(tenantId);
        // 将租户id放到参数列表中，执行其他任务或者流程链的时候参数传进去了才能用
        Object[] contextBeanArray = new Object[contextBeanArraySlots.length + 1];
        int index = 0;
        // 首先new传递的参数，将参数先放到列表
        while (index < contextBeanArraySlots.length) {
            try {
                contextBeanArray[index] = contextBeanArraySlots[index].getDeclaredConstructor().newInstance();
                index++;
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException |
                     InvocationTargetException e) {
                // Unlike the blocking overload, reflection failures here are wrapped in
                // JeecgBootException.
                throw new JeecgBootException(e);
            }
        }
        // 然后把租户上下文放到最后一个位置
        contextBeanArray[contextBeanArraySlots.length] = nodeTenantContext;
        String chainName = this.getChainName(chainId, chainId + "" + tenantId);
        // Bean creation and chain-name lookup run before the hand-off, so their errors are thrown
        // to the caller directly and never surface through the returned Future.
        return flowExecutor.execute2Future(chainName, param, contextBeanArray);
    }


    public Future<LiteflowResponse> execute2Future(String chainId, Object param, Object ...contextBeanArray){
        NodeTenantContext nodeTenantContext = new NodeTenantContext();
        // 将租户id放到NodeTenantContext中，执行其他任务或者流程链的时候获取租户ID才不会丢失
        String tenantId = TenantContext.getTenant();
        nodeTenantContext.setTenantId(tenantId);
        // 将租户id放到参数列表中，执行其他任务或者流程链的时候参数传进去了才能用
        contextBeanArray = Arrays.copyOf(contextBeanArray, contextBeanArray.length + 1);
        // The tenant bean takes the final slot, matching the order the other overloads use.
        contextBeanArray[contextBeanArray.length - 1] = nodeTenantContext;
        String chainName = this.getChainName(chainId, chainId + "" + tenantId);
        return flowExecutor.execute2Future(chainName,param,contextBeanArray);
    }

    /**
     * Returns its argument unchanged; core_m_B and getMessage both delegate here, so all three
     * return their input as is.
     */
    public static String core_m_m(String s) { return s; }
    public static String core_m_B(String s) { return core_m_m(s); }
    public static String getMessage(String s) { return core_m_m(s); }
}
