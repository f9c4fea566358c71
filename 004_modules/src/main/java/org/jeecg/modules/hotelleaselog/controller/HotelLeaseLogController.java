/*
 * Exposes HTTP endpoints under /hotelleaselog/hotelLeaseLog to list lease log records page by
 * page, add, edit, delete one or many, look one up by id, and export or import them as Excel. The
 * CRUD handlers pass their input straight to IHotelLeaseLogService, which inherits the
 * MyBatis-Plus IService operations, and wrap the outcome in a Result. The Excel endpoints delegate
 * to the inherited JeecgController methods and pass HotelLeaseLog.class so those methods know
 * which record type to read or write. Apart from the injected service, no state is kept between
 * requests.
 */
package org.jeecg.modules.hotelleaselog.controller;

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
import org.jeecg.modules.hotelleaselog.entity.HotelLeaseLog;
import org.jeecg.modules.hotelleaselog.service.IHotelLeaseLogService;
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
 * @Description: hotel_lease_log
 */
@Api(tags = "hotel_lease_log")
@RestController
@RequestMapping("/hotelleaselog/hotelLeaseLog")
public class HotelLeaseLogController extends JeecgController<HotelLeaseLog, IHotelLeaseLogService> {

    private static final Logger log = LoggerFactory.getLogger(HotelLeaseLogController.class);

    /**
     * Injected service through which every CRUD handler in this controller reaches the lease log
     * table.
     */
    @Autowired
    private IHotelLeaseLogService hotelLeaseLogService;


    /**
     * 分页列表查询
     *
     * @param hotelLeaseLog
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_lease_log-分页列表查询", notes = "hotel_lease_log-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelLeaseLog>> queryPageList(HotelLeaseLog hotelLeaseLog,
                                                      @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                      @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                      HttpServletRequest req) {
        // The filter is built from the entity bound from the request together with the full
        // parameter map, so criteria can come from query-string keys as well as from the entity's
        // fields.
        QueryWrapper<HotelLeaseLog> queryWrapper = QueryGenerator.initQueryWrapper(hotelLeaseLog, req.getParameterMap());
        // MyBatis-Plus counts pages from 1, so the defaults pageNo=1 and pageSize=10 give rows 1
        // to 10, and pageNo=3 gives rows 21 to 30.
        Page<HotelLeaseLog> page = new Page<HotelLeaseLog>(pageNo, pageSize);
        IPage<HotelLeaseLog> pageList = hotelLeaseLogService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     *
     * @param hotelLeaseLog
     * @return
     */
    @AutoLog(value = "hotel_lease_log-添加")
    @ApiOperation(value = "hotel_lease_log-添加", notes = "hotel_lease_log-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelLeaseLog hotelLeaseLog) {
        hotelLeaseLogService.save(hotelLeaseLog);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     *
     * @param hotelLeaseLog
     * @return
     */
    @AutoLog(value = "hotel_lease_log-编辑")
    @ApiOperation(value = "hotel_lease_log-编辑", notes = "hotel_lease_log-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelLeaseLog hotelLeaseLog) {
        // updateById matches on the entity's primary key, so the body must carry the id of an
        // existing row; under MyBatis-Plus's default field strategy, fields left null in the body
        // keep their stored values.
        hotelLeaseLogService.updateById(hotelLeaseLog);
        return Result.OK("编辑成功!");
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog(value = "hotel_lease_log-通过id删除")
    @ApiOperation(value = "hotel_lease_log-通过id删除", notes = "hotel_lease_log-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // An id that matches no row deletes nothing, and the same success message is still
        // returned.
        hotelLeaseLogService.removeById(id);
        return Result.OK("删除成功!");
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog(value = "hotel_lease_log-批量删除")
    @ApiOperation(value = "hotel_lease_log-批量删除", notes = "hotel_lease_log-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // The ids arrive as one comma-separated string, for example "a,b,c" becomes ["a", "b",
        // "c"]; String.split drops trailing empty pieces, so "a,b," also yields two ids.
        this.hotelLeaseLogService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_lease_log-通过id查询", notes = "hotel_lease_log-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelLeaseLog> queryById(@RequestParam(name = "id", required = true) String id) {
        HotelLeaseLog hotelLeaseLog = hotelLeaseLogService.getById(id);
        // getById gives null when no row has this id, and that case becomes an error Result rather
        // than an OK carrying no data.
        if (hotelLeaseLog == null) {
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelLeaseLog);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelLeaseLog
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelLeaseLog hotelLeaseLog) {
        // The inherited export builds the spreadsheet view from the request and the bound filter
        // entity, and the table name is passed as the last argument.
        return super.exportXls(request, hotelLeaseLog, HotelLeaseLog.class, "hotel_lease_log");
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
        // The inherited import reads the uploaded spreadsheet from the request and maps its rows
        // onto HotelLeaseLog.
        return super.importExcel(request, response, HotelLeaseLog.class);
    }

}
