/*
 * Serves HTTP endpoints under /hotelorderflow/hotelOrderFlow to page, add, edit, delete, look up,
 * export and import HotelOrderFlow records. Each CRUD endpoint makes a single call on the injected
 * IHotelOrderFlowService and wraps the outcome in a Result. Export and import are handed to the
 * JeecgController base class together with the entity class. Paging filters are built from the
 * bound entity plus the raw request parameters. Nothing is kept between requests apart from the
 * injected service.
 */
package org.jeecg.modules.hotelorderflow.controller;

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
import org.jeecg.modules.hotelorderflow.entity.HotelOrderFlow;
import org.jeecg.modules.hotelorderflow.service.IHotelOrderFlowService;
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
 * @Description: hotel_order_flow
 */
@Api(tags = "hotel_order_flow")
@RestController
@RequestMapping("/hotelorderflow/hotelOrderFlow")
public class HotelOrderFlowController extends JeecgController<HotelOrderFlow, IHotelOrderFlowService> {
    private static final Logger log = LoggerFactory.getLogger(HotelOrderFlowController.class);
    /**
     * Injected service that every CRUD endpoint here calls directly; its type matches the second
     * type argument given to JeecgController.
     */
    @Autowired
    private IHotelOrderFlowService hotelOrderFlowService;

    /**
     * 分页列表查询
     *
     * @param hotelOrderFlow
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_order_flow-分页列表查询", notes = "hotel_order_flow-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelOrderFlow>> queryPageList(HotelOrderFlow hotelOrderFlow,
                                                       @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                       @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                       HttpServletRequest req) {
        // Conditions come from both the fields bound onto hotelOrderFlow and the full request
        // parameter map, so pageNo and pageSize are also in the map handed to QueryGenerator.
        QueryWrapper<HotelOrderFlow> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrderFlow, req.getParameterMap());
        // pageNo is the 1-based page index and pageSize the number of rows per page; a request
        // with neither parameter gets page 1 with up to 10 rows.
        Page<HotelOrderFlow> page = new Page<>(pageNo, pageSize);
        // The returned IPage holds the records of the requested page along with its paging fields,
        // and it is sent back unchanged inside the Result.
        IPage<HotelOrderFlow> pageList = hotelOrderFlowService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     *
     * @param hotelOrderFlow
     * @return
     */
    @AutoLog(value = "hotel_order_flow-添加")
    @ApiOperation(value = "hotel_order_flow-添加", notes = "hotel_order_flow-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelOrderFlow hotelOrderFlow) {
        // The JSON body is bound to the entity and persisted as a new row through the service.
        hotelOrderFlowService.save(hotelOrderFlow);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     *
     * @param hotelOrderFlow
     * @return
     */
    @AutoLog(value = "hotel_order_flow-编辑")
    @ApiOperation(value = "hotel_order_flow-编辑", notes = "hotel_order_flow-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelOrderFlow hotelOrderFlow) {
        // updateById finds the row by the entity's id field, so the body must carry the id of an
        // existing record; both PUT and POST reach this method.
        hotelOrderFlowService.updateById(hotelOrderFlow);
        return Result.OK("编辑成功!");
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog(value = "hotel_order_flow-通过id删除")
    @ApiOperation(value = "hotel_order_flow-通过id删除", notes = "hotel_order_flow-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // id is required, so Spring rejects a request without it before this line runs.
        hotelOrderFlowService.removeById(id);
        return Result.OK("删除成功!");
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog(value = "hotel_order_flow-批量删除")
    @ApiOperation(value = "hotel_order_flow-批量删除", notes = "hotel_order_flow-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // ids is comma-separated, e.g. "a1,b2,c3" becomes ["a1","b2","c3"]; String.split drops
        // trailing empty pieces, so "a1,b2," yields two ids, while ",a1" yields an empty first id.
        this.hotelOrderFlowService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_order_flow-通过id查询", notes = "hotel_order_flow-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelOrderFlow> queryById(@RequestParam(name = "id", required = true) String id) {
        HotelOrderFlow hotelOrderFlow = hotelOrderFlowService.getById(id);
        // A missing row produces an error Result instead of an OK Result with a null payload.
        if (hotelOrderFlow == null) {
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelOrderFlow);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelOrderFlow
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelOrderFlow hotelOrderFlow) {
        // Delegates to the base controller, passing the bound entity, the entity class and the
        // label "hotel_order_flow".
        return super.exportXls(request, hotelOrderFlow, HotelOrderFlow.class, "hotel_order_flow");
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
        // Delegates to the base controller, which is told to read the uploaded rows as
        // HotelOrderFlow.
        return super.importExcel(request, response, HotelOrderFlow.class);
    }

}
