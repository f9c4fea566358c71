/*
 * Serves GET /appBadges/{serviceName} and answers with the badge data from the injected
 * AppBadgeService, wrapped in a successful Result. The service is called with no arguments, so the
 * response comes from getAppBadges alone.
 */
package org.jeecg.enhancements.modules.app;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.util.app.AppBadgeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/appBadges")
public class AppBadgesController {

    @Autowired
    private AppBadgeService appBadgeService;

    private static final Logger LOGGER = LoggerFactory.getLogger(AppBadgesController.class);

    @GetMapping(value = "/{serviceName}")
    public Result<?> appBadges(@PathVariable("serviceName") final String serviceName) {
        return Result.ok(appBadgeService.getAppBadges());
    }
}
