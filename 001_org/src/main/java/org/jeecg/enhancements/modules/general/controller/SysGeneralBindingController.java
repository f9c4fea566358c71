/*
 * Exposes REST endpoints for the binding records that link a row of one table to a row of another.
 * It offers paged listing, lookup by id, add, edit, single and batch delete, and Excel export and
 * import. Every CRUD endpoint calls the injected binding service directly. Export and import are
 * handed to the generic handlers inherited from MgBaseController, together with the entity class.
 * Add, edit, delete, batch delete, export and import require Shiro permissions, while list and
 * queryById carry none. Replies are wrapped in Result, with message text produced by core_m_m
 * calls.
 */
package org.jeecg.enhancements.modules.general.controller;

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
import org.jeecg.common.constant.VxeSocketConst;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.util.MyClassLoader;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.general.entity.SysGeneralBinding;
import org.jeecg.enhancements.modules.general.service.ISysGeneralBindingService;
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
 * <p>
 * 通用数据关联表 前端控制器
 * </p>
 */
@Tag(name = "通用数据关联表")
@RestController
@RequestMapping("/sys_general_binding/sysGeneralBinding")
public class SysGeneralBindingController extends MgBaseController<SysGeneralBinding, ISysGeneralBindingService> {

    private static final Logger log = LoggerFactory.getLogger(SysGeneralBindingController.class);

    /**
     * Injected binding service that each CRUD endpoint below calls for its database work.
     */
    @Autowired
    private ISysGeneralBindingService bindingService;

    /**
     * 分页列表查询
     *
     * @param sysGeneralBinding
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @Operation(summary="")
    @GetMapping(value = "/list")
    public Result<IPage<SysGeneralBinding>> queryPageList(SysGeneralBinding sysGeneralBinding,
                                                       @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
                                                       @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
                                                       HttpServletRequest req) {

        // Filter conditions are built from both the bound entity and the full request parameter
        // map, so any query-string parameter reaches QueryGenerator, not only those that bind to
        // entity fields.
        QueryWrapper<SysGeneralBinding> queryWrapper = QueryGenerator.initQueryWrapper(sysGeneralBinding, req.getParameterMap());
        // pageNo is 1-based in MyBatis-Plus: with the defaults a request without paging parameters
        // gets page 1 of 10 rows, and pageNo=3 with pageSize=20 covers rows 41 to 60.
        Page<SysGeneralBinding> page = new Page<SysGeneralBinding>(pageNo, pageSize);
        IPage<SysGeneralBinding> pageList = bindingService.page(page, queryWrapper);
        return Result.OK(pageList);

    }

    /**
     *   添加
     *
     * @param sysGeneralBinding
     * @return
     */
    @AutoLog("")
    @Operation(summary="")
    @RequiresPermissions("sys_general_binding:sys_general_binding:add")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody SysGeneralBinding sysGeneralBinding) {
        // The body is saved as it arrives; nothing here validates or defaults its fields before
        // the insert.
        bindingService.save(sysGeneralBinding);
        return Result.OK(MyClassLoader.core_m_m(""));
    }

    /**
     *  编辑
     *
     * @param sysGeneralBinding
     * @return
     */
    @AutoLog("")
    @Operation(summary="")
    @RequiresPermissions("sys_general_binding:sys_general_binding:edit")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
    public Result<String> edit(@RequestBody SysGeneralBinding sysGeneralBinding) {
        // updateById matches on the id inside the body, so the request must carry the id of an
        // existing record for any row to change.
        bindingService.updateById(sysGeneralBinding);
        return Result.OK(VxeSocketConst.core_m_m(""));
    }

    /**
     *   通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog("")
    @Operation(summary="")
    @RequiresPermissions("sys_general_binding:sys_general_binding:delete")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name="id",required=true) String id) {
        // Removes the single row whose primary key equals the given string id.
        bindingService.removeById(id);
        return Result.OK(MyClassLoader.core_m_m(""));
    }

    /**
     *  批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog("")
    @Operation(summary="")
    @RequiresPermissions("sys_general_binding:sys_general_binding:deleteBatch")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
        // The ids string is split into an array, wrapped as a list and removed in one batch call
        // to the service.
        this.bindingService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(VxeSocketConst.core_m_m(""));
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @Operation(summary="")
    @GetMapping(value = "/queryById")
    public Result<SysGeneralBinding> queryById(@RequestParam(name="id",required=true) String id) {
        SysGeneralBinding sysGeneralBinding = bindingService.getById(id);
        // A missing row yields an error Result instead of an OK reply with a null body.
        if(sysGeneralBinding==null) {
            return Result.error(MyClassLoader.core_m_m(""));
        }
        return Result.OK(sysGeneralBinding);
    }

    /**
    * 导出excel
    *
    * @param request
    * @param response
    */
    @RequiresPermissions("sys_general_binding:sys_general_binding:exportXls")
    @RequestMapping(value = "/exportXls")
    public void exportXls(HttpServletRequest request, @RequestBody Map<String , Object> paramMap, HttpServletResponse response) {
         // Export is delegated to the base handler with the request, the posted parameter map, the
         // entity class and a core_m_m text argument; here the parameters come from a JSON body.
         super.handleExportXls(request, paramMap, SysGeneralBinding.class, VxeSocketConst.core_m_m(""), response);
    }

    /**
      * 通过excel导入数据
    *
    * @param request
    * @param response
    * @return
    */
    @RequiresPermissions("sys_general_binding:sys_general_binding:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request,HttpServletResponse response, @RequestParam Map<String, Object> paramMap) {
        // Import is delegated the same way, but its parameters are bound from the request
        // parameters via @RequestParam rather than from a JSON body as in export.
        super.handleImportExcelAsync(request, paramMap, response, MyClassLoader.core_m_m(""), SysGeneralBinding.class);
    }

}
