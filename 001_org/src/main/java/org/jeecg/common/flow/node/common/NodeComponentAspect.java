/*
 * Registers as a Spring bean a LiteFlow around-aspect whose hooks the framework calls before and
 * after each node component and on success or error. Every hook here has an empty body, so node
 * execution carries on unchanged.
 */
package org.jeecg.common.flow.node.common;

import com.yomahub.liteflow.aop.ICmpAroundAspect;
import com.yomahub.liteflow.core.NodeComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class NodeComponentAspect implements ICmpAroundAspect {

    private static final Logger log = LoggerFactory.getLogger(NodeComponentAspect.class);

    public void afterProcess(NodeComponent nodeComponent) {
    }

    public void beforeProcess(NodeComponent nodeComponent) {
    }

    public void onError(NodeComponent nodeComponent, Exception exception) {
    }

    public void onSuccess(NodeComponent nodeComponent) {
    }

}
