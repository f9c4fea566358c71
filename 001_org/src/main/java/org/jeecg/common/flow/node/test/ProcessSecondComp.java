package org.jeecg.common.flow.node.test;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.jeecg.enhancements.modules.general.mapper.provider.SysGeneralSqlProvider;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the LiteFlow node id "processSecond", which logs a line, pauses its thread for three
 * seconds, then logs a second line; both patterns come from external unscramble helpers and take
 * the class as argument.
 */
@LiteflowComponent("processSecond")
public class ProcessSecondComp extends NodeComponent {

    private static final Logger log = LoggerFactory.getLogger(ProcessSecondComp.class);

    @Override
    public void process() throws Exception {
        log.info(SysGeneralSqlProvider.unscramble(""), this.getClass());

        // 3000 ms; an interrupt ends process() with InterruptedException and the second line is
        // not logged.
        Thread.sleep(3000);

        log.info(MessagePushDto.unscramble(""), this.getClass());
    }

}
