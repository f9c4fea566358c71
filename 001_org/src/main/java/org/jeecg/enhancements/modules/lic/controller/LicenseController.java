/*
 * Serves license endpoints under a path built from spring.application.name. install strips spaces
 * from the submitted string and passes it to LIl.install, and uninstall calls LIl.uninstall. info
 * gathers values from Ll and the system charset into an ordered map, and check returns LIl.I(true)
 * unchanged. Response messages and map keys all come from core_m_m calls.
 */
package org.jeecg.enhancements.modules.lic.controller;

import cn.hutool.core.util.CharsetUtil;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.constant.VxeSocketConst;
import org.jeecg.config.oss.OssConfiguration;
import org.jeecg.config.shiro.s.LIl;
import org.jeecg.config.shiro.s.Ll;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "")
@RestController
@RequestMapping("/license-${spring.application.name}")
@Slf4j
public class LicenseController
{
    @GetMapping("/install")
    public Result<String> install(@RequestParam("lic") String lic)
    {
        // lic is a required request parameter, so a call without it fails before this runs. The
        // pattern matches only a literal space, so tabs and newlines stay in place. In replaceAll,
        // a $ or backslash in the replacement text would be read as a group reference or an
        // escape.
        lic = lic.replaceAll(" ", VxeSocketConst.core_m_m(""));
        // A false return from LIl.install gives an error Result, and any other outcome gives OK.
        if(!LIl.install(lic)){
            return Result.error(OssConfiguration.core_m_m(""));
        }
        return Result.OK(VxeSocketConst.core_m_m(""));
    }

    @GetMapping("/uninstall")
    public Result<String> uninstall() {
        LIl.uninstall();
        return Result.OK(OssConfiguration.core_m_m(""));
    }

    @GetMapping("/info")
    public LinkedHashMap<String, Object> info() {
        var r = new LinkedHashMap<String, Object>();
        // Keys are inserted in this order and LinkedHashMap keeps that order in the reply. If two
        // calls return equal keys, the later put replaces the value but keeps the first position.
        r.put(VxeSocketConst.core_m_m(""), Ll.hardwareInfo());
        r.put(OssConfiguration.core_m_m(""), Ll.machineCode());
        r.put(VxeSocketConst.core_m_m(""), Ll.getCpuId());
        r.put(OssConfiguration.core_m_m(""), Ll.getVersion());
        r.put(VxeSocketConst.core_m_m(""), CharsetUtil.systemCharsetName());
        return r;
    }

    @GetMapping("/check")
    public Map<String, Object> check() {
        return LIl.I(true);
    }

    @Data
    public class LicenseInfo
    {
        private String cpuId;
        private String version;
        private String code;

        @Override
        public String toString()
        {
            // A null field appears here as the text null.
            return
                    "" + getCpuId() + "" + getVersion() + "" +
                    getCode() + "";
        }
    }
}
