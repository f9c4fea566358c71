/*
 * Exposes REST endpoints under /sys_interface/sysInterface for reading and maintaining interface
 * configuration records: paged listing, lookup by id, add, edit, single and batch delete, batch
 * edit, and Excel export and import. Listing, lookup and single-record writes call the injected
 * ISysInterfaceService directly. Batch edit, export and import are delegated to MgBaseController,
 * which is typed with the same entity and service. Every endpoint except the list and the id
 * lookup carries a Shiro permission check. Add, edit and the deletes are also recorded through
 * AutoLog, and responses are wrapped in Result with message text from core_m_m calls.
 */
package org.jeecg.enhancements.modules.sys_interface.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.flow.FlowUtil;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_interface.service.ISysInterfaceService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 系统集成接口
 */
@Tag(name = "系统集成接口")
@RestController
@RequestMapping("/sys_interface/sysInterface")
public class SysInterfaceController extends MgBaseController<SysInterface, ISysInterfaceService> {
    /**
     * Used by the list, add, edit, delete and lookup endpoints; the batch edit, export and import
     * operations go through super instead.
     */
    @Autowired
    private ISysInterfaceService sysInterfaceService;
    private static final Logger logger = LoggerFactory.getLogger(SysInterfaceController.class);

    /**
     * 分页列表查询
     *
     * @param sysInterface
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/list")
    public Result<IPage<SysInterface>> queryPageList(SysInterface sysInterface,
            @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            HttpServletRequest req) {
        // Conditions come from the bound entity fields plus the full raw parameter map, so request
        // parameters that do not map onto entity fields still reach QueryGenerator.
        QueryWrapper<SysInterface> queryWrapper = QueryGenerator.initQueryWrapper(sysInterface, req.getParameterMap());
        // Pages are 1-based: with no parameters the first 10 rows are returned, while pageNo=3 and
        // pageSize=20 asks for rows 41 to 60.
        Page<SysInterface> page = new Page<SysInterface>(pageNo, pageSize);
        IPage<SysInterface> pageList = sysInterfaceService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     *
     * @param sysInterface
     * @return
     */
    @AutoLog("系统集成接口-添加")
    @Operation(summary = "系统集成接口-添加")
    @RequiresPermissions("sys_interface:sys_interface:add")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody SysInterface sysInterface) {
        // The boolean returned by save is not checked, so the response is OK whenever no exception
        // is thrown.
        sysInterfaceService.save(sysInterface);
        return Result.OK(FlowUtil.core_m_m(""));
    }

    /**
     * 编辑
     *
     * @param sysInterface
     * @return
     */
    @AutoLog("系统集成接口-编辑")
    @Operation(summary = "系统集成接口-编辑")
    @RequiresPermissions("sys_interface:sys_interface:edit")
    @RequestMapping(value = "/edit", method = { RequestMethod.PUT, RequestMethod.POST })
    public Result<String> edit(@RequestBody SysInterface sysInterface) {
        // The row to update is chosen by the id inside the request body, and the boolean result of
        // updateById is not inspected.
        sysInterfaceService.updateById(sysInterface);
        return Result.OK(DynamicTableConstant.core_m_m(""));
    }

    /**
     * 批量编辑
     *
     * @param targetMap
     * @return
     */
    @Override
    @PostMapping(value = "/batchEdit")
    @Transactional
    @RequiresPermissions("sys_interface:sys_interface:batchEdit")
    public Result<?> batchEdit(@RequestBody Map<String, Object> targetMap) {
        // The transaction is declared on this override, so a runtime exception part way through
        // the base-class batch edit rolls back changes already made in the same call.
        return super.batchEdit(targetMap);
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_interface:sys_interface:delete")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // The id parameter is required, so Spring rejects a request without it before this line
        // runs.
        sysInterfaceService.removeById(id);
        return Result.OK(FlowUtil.core_m_m(""));
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_interface:sys_interface:deleteBatch")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        this.sysInterfaceService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(DynamicTableConstant.core_m_m(""));
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/queryById")
    public Result<SysInterface> queryById(@RequestParam(name = "id", required = true) String id) {
        SysInterface sysInterface = sysInterfaceService.getById(id);
        // A missing record is reported as an error result rather than as OK with empty data.
        if (sysInterface == null) {
            return Result.error(FlowUtil.core_m_m(""));
        }
        return Result.OK(sysInterface);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param search
     * @param response
     */
    @RequiresPermissions("sys_interface:sys_interface:exportXls")
    @RequestMapping(value = "/exportXls")
    public void exportXls(HttpServletRequest request, @RequestBody Map<String, Object> search,
            HttpServletResponse response) {
        // Export criteria arrive in the JSON body rather than as query parameters and are passed
        // on with the entity class and a title from core_m_m.
        super.handleExportXls(request, search, SysInterface.class, DynamicTableConstant.core_m_m(""), response);
    }

    /**
     * 通过excel导入数据
     *
     * @param request
     * @param response
     */
    @RequiresPermissions("sys_interface:sys_interface:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request, HttpServletResponse response,
            @RequestParam Map<String, Object> targetMap) {
        // The method is void because the response object is handed to the base class's
        // asynchronous import handler along with the form parameters.
        super.handleImportExcelAsync(request, targetMap, response, FlowUtil.core_m_m(""), SysInterface.class);
    }
}
