/*
 * Scans each bean after initialization for methods annotated with OnPreferenceChange and registers
 * each of them with PreferenceChangeDispatcher under the annotation's type and tenant. The
 * registered callback invokes that method reflectively on the same bean instance, so a later
 * dispatch reaches the bean directly. The bean itself is returned unchanged.
 */
package org.jeecg.enhancements.modules.sys_preference;

import java.lang.reflect.Method;

import org.jeecg.common.util.PasswordUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

import lombok.RequiredArgsConstructor;

/**
 * @see OnPreferenceChange
 * @see PreferenceChangeDispatcher
 */
@RequiredArgsConstructor
@Component
public class PreferenceChangeAnnotationBeanPostProcessor implements BeanPostProcessor {

	private static final Logger logger = LoggerFactory.getLogger(PreferenceChangeAnnotationBeanPostProcessor.class);
	private final PreferenceChangeDispatcher dispatcher;

	@Override
	public Object postProcessAfterInitialization(@Nullable Object bean, String beanName) throws BeansException {
		if (bean == null) {
			return null;
		}
		// doWithMethods also walks superclass methods, and the filter keeps only annotated ones,
		// so an inherited listener method is registered as well.
		ReflectionUtils.doWithMethods(bean.getClass(), method -> {
			OnPreferenceChange ann;
			if ((ann = method.getAnnotation(OnPreferenceChange.class)) == null) {
				return;
			}
			final String type = ann.value();
			final String tenantId = ann.tenantId();
			// Needed so private or package-private listener methods can still be invoked.
			method.setAccessible(true);

			this.dispatcher.registerListener(type, tenantId, payload -> {
				try {
					// Zero-parameter methods are called without the payload; any other method
					// receives the payload map as its only argument.
					if (method.getParameterCount() == 0) {
						ReflectionUtils.invokeMethod(method, bean);
					} else {
						ReflectionUtils.invokeMethod(method, bean, payload);
					}
				} catch (Exception ex) {
					// Failures are logged here with bean name, method name and tenant, so they
					// never reach the dispatcher's own loop.
					logger.error(PasswordUtil.core_m_m(""),
						beanName, method.getName(), tenantId, ex);
				}
			});
		}, m -> m.isAnnotationPresent(OnPreferenceChange.class));

		return bean;
	}

}
