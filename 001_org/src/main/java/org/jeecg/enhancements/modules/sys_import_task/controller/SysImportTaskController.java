/*
 * Exposes REST endpoints for SysImportTask records: paged listing, lookup by id, add, edit, single
 * and batch delete, Excel import and export, and a sheet pre-check for uploaded workbooks. Record
 * operations go straight to ISysImportTaskService, and import and export are handed to helpers in
 * MgBaseController. Replies are wrapped in Result, with message text taken from core_m_m on
 * DelayExchangeBuilder or PasswordUtil. deleteWithoutAuth, deleteBatchWithoutAuth, queryById, list
 * and checkSheets carry no Shiro permission annotation, while the other endpoints do.
 */
package org.jeecg.enhancements.modules.sys_import_task.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.util.PasswordUtil;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.sys_import_task.entity.SheetInfo;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.sys_import_task.service.ISysImportTaskService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
* @Description: 系统导出任务
*/
@Tag(name = "系统导出任务")
@RestController
@RequestMapping("/sys_import_task/sysImportTask")
public class SysImportTaskController extends MgBaseController<SysImportTask, ISysImportTaskService> {
    /**
     * Used only by checkSheets, to log a warning when an upload cannot be read.
     */
    private static final Logger log = LoggerFactory.getLogger(SysImportTaskController.class);

    /**
     * Service used directly by the add, edit, delete, lookup and list handlers.
     */
    @Autowired
    private ISysImportTaskService sysImportTaskService;

    @AutoLog(value = "")
    @Operation(summary="")
    @RequiresPermissions("sys_import_task:sys_import_task:deleteBatch")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids",required = true) String ids) {
        // The ids string is split with the given separator, and every resulting piece is removed
        // as an id in one batch call.
        this.sysImportTaskService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(DelayExchangeBuilder.core_m_m(""));
    }

    @AutoLog(value = "")
    @Operation(summary="")
    @DeleteMapping(value = "/deleteWithoutAuth")
    public Result<String> deleteWithoutAuth(@RequestParam(name = "id", required = true) String id) {
        // Has the same effect as delete, but the endpoint has no permission annotation.
        this.sysImportTaskService.removeById(id);
        return Result.OK(DelayExchangeBuilder.core_m_m(""));
    }

    @AutoLog(value = "系统导出任务-批量删除-无权限控制")
    @Operation(summary="系统导出任务-批量删除-无权限控制")
    @DeleteMapping(value = "/deleteBatchWithoutAuth")
    public Result<String> deleteBatchWithoutAuth(@RequestParam(name = "ids",required = true) String ids) {
        // Removes records the same way as deleteBatch, without the permission annotation.
        this.sysImportTaskService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(PasswordUtil.core_m_m(""));
    }

    @AutoLog(value = "")
    @Operation(summary="")
    @RequiresPermissions("sys_import_task:sys_import_task:delete")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        this.sysImportTaskService.removeById(id);
        return Result.OK(PasswordUtil.core_m_m(""));
    }

    @RequiresPermissions("sys_import_task:sys_import_task:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String, Object> params){
        // Import runs through the base controller's asynchronous handler, with SysImportTask as
        // the target class. The method returns void, so any reply is left to that helper.
        super.handleImportExcelAsync(request, params, response, PasswordUtil.core_m_m(""), SysImportTask.class);
    }

    @AutoLog(value = "系统导出任务-编辑")
    @Operation(summary="系统导出任务-编辑")
    @RequiresPermissions("sys_import_task:sys_import_task:edit")
    @RequestMapping(value = {"/edit"}, method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody SysImportTask task) {
        // The row to update is chosen by the id in the request body. The result of updateById is
        // not checked, so the same success reply is sent either way.
        this.sysImportTaskService.updateById(task);
        return Result.OK(DelayExchangeBuilder.core_m_m(""));
    }

    @RequiresPermissions("sys_import_task:sys_import_task:exportXls")
    @RequestMapping("/exportXls")
    public void exportXls(HttpServletRequest request, @RequestBody Map<String, Object> params, HttpServletResponse response) {
        // Export filters come from the JSON body rather than query parameters and are passed with
        // the entity class to the base helper.
        super.handleExportXls(request, params, SysImportTask.class, DelayExchangeBuilder.core_m_m(""), response);
    }

    @Operation(summary="")
    @GetMapping(value = "/queryById")
    public Result<SysImportTask> queryById(@RequestParam(name = "id", required = true) String id) {
        SysImportTask task = this.sysImportTaskService.getById(id);
        // An unknown id gives an error Result instead of an OK holding null.
        if (task == null) {
            return Result.error(PasswordUtil.core_m_m(""));
        } else {
            return Result.OK(task);
        }
    }

    @Operation(summary="")
    @GetMapping(value = "/list")
    public Result<IPage<SysImportTask>> queryPageList(SysImportTask sysImportTask, @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo, @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize, HttpServletRequest request) {
        // Conditions are built from the fields filled in on the bound entity together with the raw
        // request parameter map.
        QueryWrapper<SysImportTask> queryWrapper = QueryGenerator.initQueryWrapper(sysImportTask, request.getParameterMap());
        // pageNo starts at 1 and defaults to 1, and pageSize defaults to 10.
        Page<SysImportTask> page = new Page<>(pageNo, pageSize);
        IPage<SysImportTask> pageList = this.sysImportTaskService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    @AutoLog(value = "系统导出任务-添加")
    @Operation(summary="系统导出任务-添加")
    @RequiresPermissions("sys_import_task:sys_import_task:add")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody SysImportTask task) {
        // The boolean returned by save is ignored, so the reply is the same whether or not a row
        // was written.
        this.sysImportTaskService.save(task);
        return Result.OK(PasswordUtil.core_m_m(""));
    }

    @PostMapping(value = "/checkSheets")
    public Result<?> checkSheets(@RequestParam(value = "file") MultipartFile file, @RequestParam(value = "configName") String configName) {
        // An empty upload is rejected before any preference lookup or parsing.
        if (file.isEmpty()) {
            return Result.error(DelayExchangeBuilder.core_m_m(""));
        } else {
            // When this preference is set to one particular value, the file is not parsed and an
            // empty sheet list is returned.
            String str = this.getPreferenceUtils().getValueStr(PasswordUtil.core_m_m(""));
            if (StrUtil.isNotEmpty(str) && DelayExchangeBuilder.core_m_m("").equals(str)) {
                List<SheetInfo> sheetInfos = new ArrayList<>();
                JSONObject object = new JSONObject();
                object.put(PasswordUtil.core_m_m(""), sheetInfos);
                return Result.OK(object);
            } else {
                String filename = file.getOriginalFilename();
                // Only names ending in one of two suffixes are parsed. A null name or any other
                // suffix gets an OK with no data.
                if (filename != null && (filename.endsWith(DelayExchangeBuilder.core_m_m("")) || filename.endsWith(PasswordUtil.core_m_m("")))) {
                    try (InputStream is = file.getInputStream()) {
                        // WorkbookFactory picks the workbook format from the stream content, not
                        // from the file name.
                        Workbook workbook = WorkbookFactory.create(is);
                        List<SheetInfo> sheetInfos = new ArrayList<>();

                        for(int i = 0; i < workbook.getNumberOfSheets(); ++i) {
                            Sheet sheet = workbook.getSheetAt(i);
                            SheetInfo info = new SheetInfo();
                            info.setName(sheet.getSheetName());
                            // row count without the first three rows
                            info.setRowCount(sheet.getLastRowNum() + 1 - 3);
                            sheetInfos.add(info);
                        }

                        // Closed only after every sheet's name and count have been copied into
                        // SheetInfo objects.
                        workbook.close();
                        JSONObject object = new JSONObject();
                        // The sheet list goes under a different key lookup than in the preference
                        // branch, though both hold a list of SheetInfo.
                        object.put(DelayExchangeBuilder.core_m_m(""), sheetInfos);
                        return Result.OK(object);
                    } catch (Exception e) {
                        // Any read or parse failure is logged with its message only and answered
                        // with an empty OK. The caller therefore sees the same reply as for an
                        // unsupported file name.
                        log.warn("" + e.getMessage());
                        return Result.OK();
                    }
                } else {
                    // A file name without an accepted suffix gets an empty OK rather than an
                    // error.
                    return Result.OK();
                }
            }
        }
    }
}
