/*
 * Exposes REST endpoints over notice setting records. There is a filtered, paged list, plus
 * create, update, read and delete by id and batch delete. Excel import and export are passed to
 * the base controller together with the entity class. The noticeSetting endpoint is an upsert
 * keyed on the logged-in user and message type. It looks up the newest matching row and updates
 * it, or inserts a new one. Shiro permission annotations guard edit, add, delete, batch delete,
 * import and export. The list, queryById and noticeSetting handlers carry none.
 */
package org.jeecg.enhancements.modules.notice_setting.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.flow.FlowUtil;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.notice_setting.entity.NoticeSetting;
import org.jeecg.enhancements.modules.notice_setting.service.INoticeSettingService;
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
 * @Description: 通知设置
 */
@Tag(name="")
@RestController
@RequestMapping("/notice_setting/noticeSetting")
public class NoticeSettingController extends MgBaseController<NoticeSetting, INoticeSettingService> {
 /**
  * Injected service used by the list, CRUD and upsert handlers; the import and export handlers go
  * through the base class methods instead of calling it directly.
  */
 @Autowired
 private INoticeSettingService noticeSettingService;
 private static final Logger log = LoggerFactory.getLogger(NoticeSettingController.class);

  /**
         * 分页列表查询
         *
         * @param noticeSetting
         * @param pageNo
         * @param pageSize
         * @param req
         * @return
         */
 @Operation(summary = "")
 @GetMapping(value = "/list")
 public Result<IPage<NoticeSetting>> queryPageList(NoticeSetting noticeSetting,
 @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
 @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
 HttpServletRequest req) {
 // Filter conditions are built from the entity bound from query parameters together with the raw
 // request parameter map, so the same query string drives both.
 QueryWrapper<NoticeSetting> queryWrapper = QueryGenerator.initQueryWrapper(noticeSetting, req.getParameterMap());
 // pageNo is 1-based: with the defaults this asks for rows 1 to 10, and pageNo=3 with pageSize=20
 // asks for rows 41 to 60.
 Page<NoticeSetting> page = new Page<NoticeSetting>(pageNo, pageSize);
  IPage<NoticeSetting> pageList = noticeSettingService.page(page, queryWrapper);
 return Result.OK(pageList);
 }

    /**
         * 编辑
         *
         * @param noticeSetting
         * @return
         */
 @AutoLog(value = "")
 @Operation(summary = "")
    @RequiresPermissions({"notice_setting:notice_setting:edit"})
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
 public Result<String> edit(@RequestBody NoticeSetting noticeSetting) {
 // The row to change is picked only by the id in the request body; every other value comes from
 // the client payload as sent.
 noticeSettingService.updateById(noticeSetting);
 return Result.OK(DynamicTableConstant.getMessage(""));
 }

 /**
         * 添加
         *
         * @param noticeSetting
         * @return
         */
 @AutoLog(value = "")
 @Operation(summary = "")
    @RequiresPermissions({"notice_setting:notice_setting:add"})
 @PostMapping(value = "/add")
 public Result<String> add(@RequestBody NoticeSetting noticeSetting) {
 // Inserts the body as a new row with no check for an existing setting of the same user and
 // message type, unlike the noticeSetting handler below.
 noticeSettingService.save(noticeSetting);
 return Result.OK(FlowUtil.getMessage(""));
 }

    /**
     * 保存用户的通知设置：已有同类型设置则更新，否则新增
     *
     * @param noticeSetting
     * @return
     */
    @AutoLog(value = "通知设置-用户设置")
    @PostMapping(value = "/noticeSetting")
    public Result<?> noticeSetting(@RequestBody NoticeSetting noticeSetting) {
        // 只保存登录用户自己的设置
        noticeSetting.setUser(((LoginUser) SecurityUtils.getSubject().getPrincipal()).getUsername());
        // The message type is half of the lookup key (user, msgType), so without it the request
        // gets an error Result and nothing is read or written.
        if (noticeSetting.getMsgType() != null) {
            QueryWrapper<NoticeSetting> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(NoticeSetting::getUser, noticeSetting.getUser());
            queryWrapper.lambda().eq(NoticeSetting::getMsgType, noticeSetting.getMsgType());
            // Newest-first order matters when several rows share a user and type: getOne with
            // false does not throw on multiple matches and returns the first, so the most recently
            // created row is the one updated.
            queryWrapper.lambda().orderByDesc(NoticeSetting::getCreateTime);
            NoticeSetting one = this.noticeSettingService.getOne(queryWrapper, false);
            if (one != null) {
                // Copying the found id makes updateById hit that row; any id sent in the body is
                // replaced before the update.
                noticeSetting.setId(one.getId());
                this.noticeSettingService.updateById(noticeSetting);
            } else {
                // No row exists yet for this user and type, so one is inserted; later calls with
                // the same type then take the update branch above.
                this.noticeSettingService.save(noticeSetting);
            }
            return Result.OK(FlowUtil.getMessage(""));
        } else {
            return Result.error(DynamicTableConstant.getMessage(""));
        }
    }

    /**
     * 导入excel
     *
     * @param request
     * @param response
     * @param paramMap
     */
    @RequiresPermissions("notice_setting:notice_setting:importExcel")@RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String, Object> paramMap) {
        // Parsing and saving run in the base class asynchronously with NoticeSetting as the row
        // type; this method returns void and hands over the response object for the base handler
        // to write to.
        super.handleImportExcelAsync(request, paramMap, response, FlowUtil.getMessage(""), NoticeSetting.class);
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/queryById")
    public Result<NoticeSetting> queryById(@RequestParam(name = "id", required = true) String id) {
        // A missing id returns an error Result instead of an OK Result carrying null data.
        NoticeSetting noticeSetting = noticeSettingService.getById(id);
        if (noticeSetting == null) {
            return Result.error(FlowUtil.getMessage(""));
        }
        return Result.OK(noticeSetting);
    }

    /**
         * 删除
         *
         * @param id
         * @return
         */
 @AutoLog(value = "")
 @Operation(summary = "")
    @RequiresPermissions({"notice_setting:notice_setting:delete"})
 @DeleteMapping(value = "/delete")
 public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
 // Removes by primary key only, with no owner check, and reports OK after the call.
 noticeSettingService.removeById(id);
 return Result.OK(FlowUtil.getMessage(""));
 }

 /**
  * 导出excel
  *
  * @param request
  * @param search_param
  * @param response
  */
     @RequiresPermissions("notice_setting:notice_setting:exportXls")
     @RequestMapping("/exportXls")
     public void exportXls(HttpServletRequest request,@RequestBody Map<String, Object> search_param, HttpServletResponse response) {
         // Search parameters arrive in the JSON request body, not the query string, and go to the
         // base export together with the entity class that defines the columns.
         super.handleExportXls(request, search_param, NoticeSetting.class, DynamicTableConstant.getMessage(""), response);
     }

 /**
         * 批量删除
         *
         * @param ids
         * @return
         */
 @AutoLog(value = "")
 @Operation(summary = "")
    @RequiresPermissions("notice_setting:notice_setting:deleteBatch")
 @DeleteMapping(value = "/deleteBatch")
 public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
 noticeSettingService.removeByIds(Arrays.asList(ids.split("")));
 return Result.OK(DynamicTableConstant.getMessage(""));
 }
}
