/*
 * REST endpoints that report this machine's CPU id, machine code and license version, and that
 * install or remove a license. Each handler is a stateless GET that delegates to
 * LicenseInfoProvider or LicenseInstaller. Every handler wraps its reply in Result except /data,
 * which returns a bare map.
 */
package org.jeecg.modules.lic;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.config.CommonConfig;
import org.jeecg.common.util.dynamic.db.SqlUtils;
import org.jeecg.config.RestTemplateConfig;
import org.jeecg.config.shiro.license.LicenseInstaller;
import org.jeecg.config.shiro.license.LicenseInfoProvider;
import org.jeecg.config.shiro.license.LicenseTextFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "")
@RestController
@RequestMapping("/license-${spring.application.name}")
public class LicenseController {

    private static final Logger log = LoggerFactory.getLogger(LicenseController.class);

    @GetMapping("/cpu")
    public Result<String> cpu() {
        return Result.OK(LicenseInfoProvider.getCpuId());
    }

    @GetMapping("/info")
    public Result<LicenseController.LicenseInfo> info() {
        LicenseController.LicenseInfo info = new LicenseController.LicenseInfo();
        // Only cpuId and version are filled, so code stays null in the response.
        info.setCpuId(LicenseInfoProvider.getCpuId());
        info.setVersion(LicenseInfoProvider.getVersion());
        return Result.OK(info);
    }

    @GetMapping("/install")
    public Result<Object> install(@RequestParam("lic") String license) {
        // replaceAll removes every space before installing; a missing lic parameter is rejected by
        // Spring before this runs, because @RequestParam is required by default.
        license = license.replaceAll(" ", SqlUtils.decode(""));
        // The boolean from install chooses between the error reply and the OK reply.
        if (!LicenseInstaller.install(license)) {
            return Result.error(RestTemplateConfig.decode(""));
        }
        return Result.OK(SqlUtils.decode(""));
    }

    @GetMapping("/data")
    public Map<String, Object> collectData() {
        // A plain map is returned instead of a Result, so this reply lacks the usual envelope and
        // carries just the machine code and CPU id entries.
        Map<String, Object> data = new HashMap<>();
        data.put(SqlUtils.decode(""), LicenseInfoProvider.machineCode());
        data.put(RestTemplateConfig.decode(""), LicenseInfoProvider.getCpuId());
        return data;
    }

    @GetMapping("/uninstall")
    public Result<String> uninstall() {
        // Nothing is returned from uninstall to check, so the reply is OK whenever the call does
        // not throw.
        LicenseInstaller.uninstall();
        return Result.OK(RestTemplateConfig.decode(""));
    }

    @GetMapping("/version")
    public Result<String> version() {
        return Result.OK(LicenseInfoProvider.getVersion());
    }

    @Data
    public class LicenseInfo {
        private String cpuId;
        private String version;
        private String code;

        @Override
        public String toString() {
            // Prints all three fields, including code, which info() never sets.
            return LicenseTextFormat.decode("")
                    + this.getCpuId()
                    + CommonConfig.decode("")
                    + this.getVersion()
                    + LicenseTextFormat.decode("")
                    + this.getCode()
                    + CommonConfig.decode("");
        }
    }
}
