/*
 * Stops application startup when required JVM arguments are missing. As a bean-definition registry
 * post processor with the highest precedence, it runs before ordinary beans are created. It reads
 * the JVM input arguments, collects every required entry that no argument contains, and throws an
 * IllegalStateException naming them. Otherwise it prints all arguments to standard output.
 */
package org.jeecg.config;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jeecg.common.constant.VxeSocketConst;
import org.jeecg.common.flow.context.SuccessMapContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

@Configuration
public class JvmArgsChecker implements BeanDefinitionRegistryPostProcessor, PriorityOrdered {

    /**
     * Set.copyOf accepts the repeated entry in the list and keeps one copy, whereas Set.of would
     * throw on duplicates.
     */
    private static final Set<String> REQUIRED_JVM_ARGS = Set.copyOf(List.of(
            SuccessMapContext.core_m_m(""),
            VxeSocketConst.core_m_m(""),
            SuccessMapContext.core_m_m("")
    ));

    /**
     * Nothing is needed in this later phase; all checking happens during registry processing.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public int getOrder() {
        // 返回最高优先级，确保最先执行
        return Ordered.HIGHEST_PRECEDENCE;
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        List<String> allArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
        // Matching is by substring, so a requirement is met by any argument that contains it
        // anywhere.
        List<String> missing = REQUIRED_JVM_ARGS.stream()
                                                .filter(req -> allArgs.stream().noneMatch(a -> a.contains(req)))
                                                .collect(Collectors.toList());
        if (!missing.isEmpty()) {
            // Throwing here stops the context refresh before any regular bean is instantiated.
            throw new IllegalStateException("" + missing + "");
        }
        System.out.println("" + allArgs);
    }
}
