package org.jeecg.common.flow.node.test;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.jeecg.common.es.QueryStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the LiteFlow node id "processLast"; when run, it logs a single info line whose pattern
 * comes from QueryStringBuilder.unscramble, with the component class as argument.
 */
@LiteflowComponent("processLast")
public class ProcessLastComp extends NodeComponent {

    private static final Logger log = LoggerFactory.getLogger(ProcessLastComp.class);

    @Override
    public void process() throws Exception {
        log.info(QueryStringBuilder.unscramble(""), this.getClass());
    }

}
