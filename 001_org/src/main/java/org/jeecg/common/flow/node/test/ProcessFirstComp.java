package org.jeecg.common.flow.node.test;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.exception.JeecgCloudException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the LiteFlow node id "processFirst", which logs a line, holds its thread for five
 * seconds, then logs another; both patterns come from external unscramble helpers with the class
 * as argument.
 */
@LiteflowComponent("processFirst")
public class ProcessFirstComp extends NodeComponent {

    private static final Logger log = LoggerFactory.getLogger(ProcessFirstComp.class);

    @Override
    public void process() throws Exception {
        log.info(JeecgCloudException.unscramble(""), this.getClass());

        // 5000 ms; an interrupt leaves process() with InterruptedException before the second log.
        Thread.sleep(5000);

        log.info(DynamicTableConstant.unscramble(""), this.getClass());
    }

}
