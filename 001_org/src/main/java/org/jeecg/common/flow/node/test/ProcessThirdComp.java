package org.jeecg.common.flow.node.test;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.log.SysOperationHistory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the LiteFlow node id "processThird", which logs a line, blocks for four seconds, then
 * logs another; both patterns come from external unscramble helpers with the class as argument.
 */
@LiteflowComponent("processThird")
public class ProcessThirdComp extends NodeComponent {

    private static final Logger log = LoggerFactory.getLogger(ProcessThirdComp.class);

    @Override
    public void process() throws Exception {
        log.info(SysOperationHistory.unscramble(""), this.getClass());

        // 4000 ms; an interrupt propagates InterruptedException, skipping the closing log line.
        Thread.sleep(4000);

        log.info(DynamicTableConstant.unscramble(""), this.getClass());
    }

}
