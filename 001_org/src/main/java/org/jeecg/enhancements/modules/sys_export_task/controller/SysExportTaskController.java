/*
 * Exposes REST endpoints over system export task records. There is a filtered, paged list, create,
 * update, read and delete by id, and batch delete. Excel import and export are passed to the base
 * controller with the entity class. Both delete and batch delete appear twice. One route of each
 * pair carries a Shiro @RequiresPermissions annotation and the other, suffixed WithoutAuth,
 * carries none. Within each pair both routes run the same service call. The list and queryById
 * handlers have no permission annotation either.
 */
package org.jeecg.enhancements.modules.sys_export_task.controller;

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
import org.jeecg.common.aspect.AutoLogAspect;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.flow.controller.LiteFlowTestController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_export_task.service.ISysExportTaskService;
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

/**
 * @Description: 系统导出任务
 */
@Tag(name="系统导出任务")
@RestController
@RequestMapping("/sys_export_task/sysExportTask")
public class SysExportTaskController extends MgBaseController<SysExportTask, ISysExportTaskService> {
 /**
  * Injected service used by the list, CRUD and delete handlers; import and export go through the
  * inherited base controller methods.
  */
 @Autowired
 private ISysExportTaskService sysExportTaskService;
 private static final Logger log = LoggerFactory.getLogger(SysExportTaskController.class);


    /**
     * 编辑
     *
     * @param sysExportTask
     * @return
     */
    @AutoLog(value = "系统导出任务-编辑")
    @Operation(summary = "系统导出任务-编辑")
    @RequiresPermissions({"sys_export_task:sys_export_task:edit"})
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody SysExportTask sysExportTask) {
        // The row to change is picked only by the id in the request body; the remaining values are
        // taken from the payload as sent.
        sysExportTaskService.updateById(sysExportTask);
        return Result.OK(AutoLogAspect.getMessage(""));
    }

    /**
     * 导出excel
     *
     * @param request
     * @param search_param
     * @param response
     */
    @RequiresPermissions("sys_export_task:sys_export_task:exportXls")
    @RequestMapping("/exportXls")
    public void exportXls(HttpServletRequest request, @RequestBody Map<String, Object> search_param, HttpServletResponse response) {
        // Search parameters come from the JSON request body and are passed with the entity class
        // to the base export, which writes to the response object.
        super.handleExportXls(request, search_param, SysExportTask.class, AutoLogAspect.getMessage(""), response);
    }

    @RequiresPermissions("sys_export_task:sys_export_task:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String, Object> paramMap) {
        // Import is asynchronous and handled by the base class with SysExportTask as the row type;
        // unlike the other write handlers here, this route has no @AutoLog annotation.
        super.handleImportExcelAsync(request,paramMap, response, LiteFlowTestController.getMessage(""), SysExportTask.class);
    }

    /**
     * 添加
     *
     * @param sysExportTask
     * @return
     */
    @AutoLog(value = "系统导出任务-添加")
    @Operation(summary = "系统导出任务-添加")
    @RequiresPermissions({"sys_export_task:sys_export_task:add"})
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody SysExportTask sysExportTask) {
        // Inserts the payload as a new export task row and replies OK after the call.
        sysExportTaskService.save(sysExportTask);
        return Result.OK(LiteFlowTestController.getMessage(""));
    }

    /**
     * 通过id删除-无权限控制
     *
     * @param id
     * @return
     */
    @AutoLog(value = "")
    @Operation(summary = "")
    @DeleteMapping(value = "/deleteWithoutAuth")
    public Result<String> deleteWithoutAuth(@RequestParam(name = "id", required = true) String id) {
        // Same removal as the delete handler, but this route has no @RequiresPermissions
        // annotation, so Shiro permission checks on this controller do not cover it.
        sysExportTaskService.removeById(id);
        return Result.OK(AutoLogAspect.getMessage(""));
    }

    /**
     * 分页列表查询
     *
     * @param sysExportTask
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/list")
    public Result<IPage<SysExportTask>> queryPageList(SysExportTask sysExportTask,
                                                      @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                      @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                      HttpServletRequest req) {
        // Conditions are built from the entity bound from query parameters plus the raw request
        // parameter map, so the same query string feeds both.
        QueryWrapper<SysExportTask> queryWrapper = QueryGenerator.initQueryWrapper(sysExportTask, req.getParameterMap());
        // pageNo is 1-based: the defaults ask for rows 1 to 10, and pageNo=2 with pageSize=50 asks
        // for rows 51 to 100.
        Page<SysExportTask> page = new Page<SysExportTask>(pageNo, pageSize);
        IPage<SysExportTask> pageList = sysExportTaskService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 批量删除-无权限控制
     *
     * @param ids
     * @return
     */
    @AutoLog(value = "系统导出任务-批量删除-无权限控制")
    @Operation(summary = "系统导出任务-批量删除-无权限控制")
    @DeleteMapping(value = "/deleteBatchWithoutAuth")
    public Result<String> deleteBatchWithoutAuth(@RequestParam(name = "ids", required = true) String ids) {
        sysExportTaskService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(LiteFlowTestController.getMessage(""));
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog(value = "")
    @Operation(summary = "")
    @RequiresPermissions({"sys_export_task:sys_export_task:delete"})
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // Permission-guarded counterpart of deleteWithoutAuth; both remove one row by primary key.
        sysExportTaskService.removeById(id);
        return Result.OK(LiteFlowTestController.getMessage(""));
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog(value = "")
    @Operation(summary = "")
    @RequiresPermissions("sys_export_task:sys_export_task:deleteBatch")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // Permission-guarded counterpart of deleteBatchWithoutAuth; the two routes run the same
        // removal on the same ids argument.
        sysExportTaskService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(AutoLogAspect.getMessage(""));
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/queryById")
    public Result<SysExportTask> queryById(@RequestParam(name = "id", required = true) String id) {
        // A missing id gives an error Result rather than an OK Result with null data, so callers
        // can tell absence from success.
        SysExportTask sysExportTask = sysExportTaskService.getById(id);
        if (sysExportTask == null) {
            return Result.error(LiteFlowTestController.getMessage(""));
        }
        return Result.OK(sysExportTask);
    }
}
