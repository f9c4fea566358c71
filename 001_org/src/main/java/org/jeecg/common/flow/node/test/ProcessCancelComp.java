package org.jeecg.common.flow.node.test;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.jeecg.config.oss.OssConfiguration;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the LiteFlow node id "processCancel", which logs a line, blocks its thread for ten
 * seconds, then logs a second line; both patterns come from external unscramble helpers.
 */
@LiteflowComponent("processCancel")
public class ProcessCancelComp extends NodeComponent {

    private static final Logger log = LoggerFactory.getLogger(ProcessCancelComp.class);

    @Override
    public void process() throws Exception {
        log.info(OssConfiguration.unscramble(""), this.getClass());

        // 10000 ms is ten seconds; an interrupt throws InterruptedException out of process(), so
        // the second line is skipped.
        Thread.sleep(10000);

        log.info(PreferenceChangeDispatcher.unscramble(""), this.getClass());
    }

}
