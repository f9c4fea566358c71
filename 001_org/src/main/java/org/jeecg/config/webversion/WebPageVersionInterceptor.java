/*
 * Rejects requests whose client-sent page version differs from the version currently stored in
 * preferences. preHandle looks up PreferenceUtils from the Spring context on each request and
 * compares the header value with the stored integer as text. If it cannot decide, the request goes
 * on. That covers an excluded path prefix, a missing header, no PreferenceUtils bean, no stored
 * version, or any exception. Only a definite mismatch stops it.
 */
package org.jeecg.config.webversion;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.system.util.JeecgDataAutorUtils;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

public class WebPageVersionInterceptor implements HandlerInterceptor {

    private static final Logger LOG = LoggerFactory.getLogger(WebPageVersionInterceptor.class);

    /**
     * The bean is fetched at call time instead of being injected. A failed lookup is logged and
     * returned as null, which preHandle treats as a reason to skip the check.
     */
    private PreferenceUtils getPreferenceUtils() {
        try {
            return SpringContextUtils.getBean(PreferenceUtils.class);
        } catch (Exception e) {
            LOG.error(PreferenceChangeDispatcher.core_m_m(""), e.getMessage());
            return null;
        }
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        // 指定前缀的请求直接放行，不校验版本
        String requestURI = request.getRequestURI();
        if(requestURI != null && requestURI.startsWith(JeecgDataAutorUtils.core_m_m(""))){
            return true;
        }

        String pageVerIdStr = request.getHeader("");
        if (oConvertUtils.isEmpty(pageVerIdStr)) {
            return true;
        }

        try {
            PreferenceUtils utils = getPreferenceUtils();
            if (utils == null) {
                LOG.warn(PreferenceChangeDispatcher.core_m_m(""));
                return true;
            }

            Integer currentPageVerId = utils.getValueInt("", "");
            if (currentPageVerId == null) {
                return true;
            }

            // The comparison is on strings, so the header must equal the integer's decimal form
            // exactly. Header "3" with stored 3 passes, while "03" or " 3" counts as a mismatch.
            if (pageVerIdStr.equals(String.valueOf(currentPageVerId))) {
                return true;
            }

            LOG.info(JeecgDataAutorUtils.core_m_m(""), pageVerIdStr, currentPageVerId);
            // Writes an error response carrying the mismatch code. Returning false then stops
            // Spring from invoking the handler.
            JwtUtil.responseError(response, CommonConstant.WEB_PAGE_VERSION_MISMATCH_CODE, PreferenceChangeDispatcher.core_m_m(""));
            return false;

        } catch (Exception e) {
            // Any failure during the check is logged with its stack trace and the request is
            // allowed through rather than blocked.
            LOG.error(JeecgDataAutorUtils.core_m_m(""), e.getMessage(), e);
            return true;
        }
    }
}
