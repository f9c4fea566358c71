/*
 * Serves HTTP endpoints under /hotelorderlog/hotelOrderLog to page, add, edit, delete, look up,
 * export and import HotelOrderLog records. Each CRUD endpoint hands the request to one method of
 * the injected IHotelOrderLogService and wraps what it returns in a Result. Excel export and
 * import go through the JeecgController base class with the entity class. List filtering combines
 * the fields bound onto the entity with the raw request parameters. Only the injected service is
 * shared across requests.
 */
package org.jeecg.modules.hotelorderlog.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.modules.hotelorderlog.entity.HotelOrderLog;
import org.jeecg.modules.hotelorderlog.service.IHotelOrderLogService;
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
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: hotel_order_log
 */
@Api(tags = "hotel_order_log")
@RestController
@RequestMapping("/hotelorderlog/hotelOrderLog")
public class HotelOrderLogController extends JeecgController<HotelOrderLog, IHotelOrderLogService> {
    private static final Logger log = LoggerFactory.getLogger(HotelOrderLogController.class);
    /**
     * The service every CRUD endpoint below calls; its type is the same as the second type
     * argument of JeecgController.
     */
    @Autowired
    private IHotelOrderLogService hotelOrderLogService;

    /**
     * 分页列表查询
     *
     * @param hotelOrderLog
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_order_log-分页列表查询", notes = "hotel_order_log-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelOrderLog>> queryPageList(HotelOrderLog hotelOrderLog,
                                                      @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                      @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                      HttpServletRequest req) {
        // QueryGenerator receives both the bound hotelOrderLog and the full parameter map, which
        // also contains pageNo and pageSize.
        QueryWrapper<HotelOrderLog> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrderLog, req.getParameterMap());
        // Page numbers start at 1; with the defaults a request asks for the first page of at most
        // 10 rows.
        Page<HotelOrderLog> page = new Page<>(pageNo, pageSize);
        // The page object is filled with the matching records and paging fields and returned
        // inside the Result as is.
        IPage<HotelOrderLog> pageList = hotelOrderLogService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     *
     * @param hotelOrderLog
     * @return
     */
    @AutoLog(value = "hotel_order_log-添加")
    @ApiOperation(value = "hotel_order_log-添加", notes = "hotel_order_log-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelOrderLog hotelOrderLog) {
        // The request body is bound to a new HotelOrderLog and inserted as a new row through the
        // service.
        hotelOrderLogService.save(hotelOrderLog);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     *
     * @param hotelOrderLog
     * @return
     */
    @AutoLog(value = "hotel_order_log-编辑")
    @ApiOperation(value = "hotel_order_log-编辑", notes = "hotel_order_log-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelOrderLog hotelOrderLog) {
        // The row to update is found by the id inside the body, so a body whose id matches no row
        // updates nothing; PUT and POST both map here.
        hotelOrderLogService.updateById(hotelOrderLog);
        return Result.OK("编辑成功!");
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog(value = "hotel_order_log-通过id删除")
    @ApiOperation(value = "hotel_order_log-通过id删除", notes = "hotel_order_log-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // Because id is required, Spring answers a request lacking it with an error before this
        // method body runs.
        hotelOrderLogService.removeById(id);
        return Result.OK("删除成功!");
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog(value = "hotel_order_log-批量删除")
    @ApiOperation(value = "hotel_order_log-批量删除", notes = "hotel_order_log-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // The ids string is split on commas, e.g. "7,8,9" gives ["7","8","9"]; trailing empty
        // pieces are dropped by String.split, so "7,8," gives two ids, but ",7" gives an empty
        // first id.
        this.hotelOrderLogService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_order_log-通过id查询", notes = "hotel_order_log-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelOrderLog> queryById(@RequestParam(name = "id", required = true) String id) {
        HotelOrderLog hotelOrderLog = hotelOrderLogService.getById(id);
        // A null lookup result is turned into an error Result so callers never receive an OK
        // Result with no data.
        if (hotelOrderLog == null) {
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelOrderLog);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelOrderLog
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelOrderLog hotelOrderLog) {
        // Hands export to the base controller with the bound entity, the entity class and the
        // label "hotel_order_log".
        return super.exportXls(request, hotelOrderLog, HotelOrderLog.class, "hotel_order_log");
    }

    /**
     * 通过excel导入数据
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public Result<?> importExcel(HttpServletRequest request, HttpServletResponse response) {
        // Hands the uploaded request to the base controller, naming HotelOrderLog as the row type
        // to read.
        return super.importExcel(request, response, HotelOrderLog.class);
    }

}
