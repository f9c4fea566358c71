/*
 * Handles HTTP requests under /hotelmemberaccount/hotelMemberAccount to list, create, update,
 * delete, fetch and move member account records to and from Excel. Each CRUD handler takes the
 * bound entity or id, calls the matching IService operation of IHotelMemberAccountService, and
 * wraps the outcome in a Result with a fixed message or the loaded data. Export and import go
 * through the JeecgController base class with HotelMemberAccount.class as the record type. The
 * handlers are independent of each other, and no call order is needed between them.
 */
package org.jeecg.modules.hotelmemberaccount.controller;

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
import org.jeecg.modules.hotelmemberaccount.entity.HotelMemberAccount;
import org.jeecg.modules.hotelmemberaccount.service.IHotelMemberAccountService;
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
 * @Description: hotel_member_account
 */
@Api(tags = "hotel_member_account")
@RestController
@RequestMapping("/hotelmemberaccount/hotelMemberAccount")
public class HotelMemberAccountController extends JeecgController<HotelMemberAccount, IHotelMemberAccountService> {

    private static final Logger log = LoggerFactory.getLogger(HotelMemberAccountController.class);

    /**
     * Injected member account service that every CRUD handler here uses to reach the table.
     */
    @Autowired
    private IHotelMemberAccountService hotelMemberAccountService;

    /**
     * 分页列表查询
     *
     * @param hotelMemberAccount
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_member_account-分页列表查询", notes = "hotel_member_account-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelMemberAccount>> queryPageList(HotelMemberAccount hotelMemberAccount,
                                                           @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                           @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                           HttpServletRequest req) {
        // Criteria come from two sources, the entity fields Spring binds from the request and the
        // whole parameter map, so the same query string drives both the paging values and the
        // filter.
        QueryWrapper<HotelMemberAccount> queryWrapper = QueryGenerator.initQueryWrapper(hotelMemberAccount, req.getParameterMap());
        // Page numbering starts at 1; with pageNo=2 and pageSize=10 the service returns rows 11 to
        // 20, along with the total that MyBatis-Plus fills into the page.
        Page<HotelMemberAccount> page = new Page<HotelMemberAccount>(pageNo, pageSize);
        IPage<HotelMemberAccount> pageList = hotelMemberAccountService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     *
     * @param hotelMemberAccount
     * @return
     */
    @AutoLog(value = "hotel_member_account-添加")
    @ApiOperation(value = "hotel_member_account-添加", notes = "hotel_member_account-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelMemberAccount hotelMemberAccount) {
        // The JSON body is inserted as a new row, and the reply is the fixed success text rather
        // than the stored record.
        hotelMemberAccountService.save(hotelMemberAccount);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     *
     * @param hotelMemberAccount
     * @return
     */
    @AutoLog(value = "hotel_member_account-编辑")
    @ApiOperation(value = "hotel_member_account-编辑", notes = "hotel_member_account-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelMemberAccount hotelMemberAccount) {
        // The row to change is chosen by the id in the body, so a body without an id updates
        // nothing; by MyBatis-Plus default, null fields in the body leave their columns as they
        // are.
        hotelMemberAccountService.updateById(hotelMemberAccount);
        return Result.OK("编辑成功!");
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog(value = "hotel_member_account-通过id删除")
    @ApiOperation(value = "hotel_member_account-通过id删除", notes = "hotel_member_account-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // Deleting by an unknown id removes no row and still answers with the success message.
        hotelMemberAccountService.removeById(id);
        return Result.OK("删除成功!");
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog(value = "hotel_member_account-批量删除")
    @ApiOperation(value = "hotel_member_account-批量删除", notes = "hotel_member_account-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // The comma-separated ids are split before removal: "7,8" becomes ["7", "8"], and a
        // leading comma as in ",7" adds an empty string to the list.
        this.hotelMemberAccountService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_member_account-通过id查询", notes = "hotel_member_account-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelMemberAccount> queryById(@RequestParam(name = "id", required = true) String id) {
        HotelMemberAccount hotelMemberAccount = hotelMemberAccountService.getById(id);
        // A null from getById means the id matched no row, and the client gets an error Result
        // instead of an empty success.
        if (hotelMemberAccount == null) {
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelMemberAccount);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelMemberAccount
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelMemberAccount hotelMemberAccount) {
        // The export is handed to the base class together with the filter entity, the entity class
        // and the table name as the last argument.
        return super.exportXls(request, hotelMemberAccount, HotelMemberAccount.class, "hotel_member_account");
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
        // The base class parses the uploaded workbook from the request into HotelMemberAccount
        // rows and returns its own Result.
        return super.importExcel(request, response, HotelMemberAccount.class);
    }

}
