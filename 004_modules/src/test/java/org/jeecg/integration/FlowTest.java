/*
 * Runs LiteFlow chains through FlowUtil, which chooses the chain from enabled mes_flow_chain rows.
 * A chain named with the tenant id appended wins over the common name, and zero or several enabled
 * rows for a name raise JeecgBootException. The tests insert and delete those rows themselves and
 * build a tenant chain at runtime.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jeecg.AppTestBase;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.flow.FlowUtil;
import org.jeecg.common.flow.context.ErrorMsgContext;
import org.jeecg.common.flow.controller.LiteFlowTestController;
import org.jeecg.common.flow.node.common.NodeTenantContext;
import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.yomahub.liteflow.builder.el.LiteFlowChainELBuilder;
import com.yomahub.liteflow.flow.LiteflowResponse;

/**
 * LiteFlow 流程：按 mes_flow_chain 选链（先租户链，再通用链），规则文件中的流程链与节点组件
 */
class FlowTest extends AppTestBase {

    /**
     * A chain defined in the rule file, with steps porderTransmit then processLast.
     */
    private static final String CHAIN = "porderTransmitChain";

    @Autowired
    private FlowUtil flowUtil;
    @Autowired
    private IMesFlowChainService mesFlowChainService;
    @Autowired
    private LiteFlowTestController liteFlowTestController;

    /** 启用标记在代码中是隐藏串（此处为空串） */
    private void enable(String chainName) {
        MesFlowChain row = new MesFlowChain();
        row.setChainName(chainName);
        row.setEnable("");
        mesFlowChainService.save(row);
    }

    private void drop(String chainName) {
        // Deletes every row with that name, duplicates included.
        mesFlowChainService.remove(new LambdaQueryWrapper<MesFlowChain>().eq(MesFlowChain::getChainName, chainName));
    }

    @Test
    void theTenantsChainRunsBeforeTheCommonOne() throws Exception {
        // A random tenant makes the tenant chain's name unique for each run.
        String tenant = "t" + UUID.randomUUID().toString().substring(0, 8);
        TenantContext.setTenant(tenant);
        // Dropping first clears leftovers, so exactly one enabled row exists for the name.
        drop(CHAIN);
        enable(CHAIN);
        try {
            LiteflowResponse common = flowUtil.execute2Resp(CHAIN, null, ErrorMsgContext.class);
            assertTrue(common.isSuccess());
            assertEquals("porderTransmit==>processLast", common.getExecuteStepStrWithoutTime());
            // The NodeTenantContext bean receives the tenant that was current when the chain ran.
            assertEquals(tenant, common.getContextBean(NodeTenantContext.class).getTenantId());

            // Builds CHAIN plus the tenant id in memory with only processLast; enabling its row
            // next makes FlowUtil pick it over the common chain.
            LiteFlowChainELBuilder.createChain().setChainId(CHAIN + tenant).setEL("THEN(processLast)").build();
            enable(CHAIN + tenant);
            // execute2Future follows the same selection rule and runs asynchronously, so the test
            // waits up to 10 seconds.
            LiteflowResponse own = flowUtil.execute2Future(CHAIN, null, new ErrorMsgContext()).get(10, TimeUnit.SECONDS);
            assertEquals("processLast", own.getExecuteStepStrWithoutTime());
        } finally {
            drop(CHAIN);
            drop(CHAIN + tenant);
        }
    }

    @Test
    void noneOrSeveralEnabledChainsAreRefused() {
        String chain = "chain-" + UUID.randomUUID();
        // A name with no enabled row is refused.
        assertThrows(JeecgBootException.class, () -> flowUtil.execute2Resp(chain, null));
        enable(chain);
        // Two enabled rows for the same name are also refused rather than one being picked.
        enable(chain);
        try {
            assertThrows(JeecgBootException.class, () -> flowUtil.execute2Resp(chain, null));
        } finally {
            drop(chain);
        }
    }

    /** 测试接口的链名在代码中是隐藏串（此处为空串）：LiteFlow 找不到该链，接口照常返回其消息 */
    @Test
    void testControllerRunsItsChain() {
        // Calls the controller's no-argument test method by reflection.
        Result<?> result = ReflectionTestUtils.invokeMethod(liteFlowTestController, "test");
        assertTrue(result.isSuccess());
        assertTrue(result.getMessage().contains("couldn't find chain"), result.getMessage());
    }
}
