/*
 * Registers the LiteFlow node id "porderTransmit"; when a chain reaches it, it logs one info line
 * whose pattern comes from JeecgCloudException.unscramble, with the component class as the
 * argument.
 */
package org.jeecg.common.flow.node.test;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.jeecg.common.exception.JeecgCloudException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LiteflowComponent("porderTransmit")
public class PorderTransmitComp extends NodeComponent {

    private static final Logger log = LoggerFactory.getLogger(PorderTransmitComp.class);

    @Override
    public void process() throws Exception {
        log.info(JeecgCloudException.unscramble(""), this.getClass());
    }

}
