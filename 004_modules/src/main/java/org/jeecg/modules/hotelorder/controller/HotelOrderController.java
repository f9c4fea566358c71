/*
 * Serves the hotel order endpoints: paged lists, CRUD, Excel import and export, and damage-report
 * audits. The four typed list endpoints differ only in the fixed type value they add to the
 * generated query. Excel export and import are handed to the JeecgController base class.
 * damageAudit, mapped to /damage/audit2, locks the order and either splits a lease log (partial
 * damage) or credits the shop balance and writes a balance log (full damage), then creates a
 * follow-up order of type 2 with status 7 and one detail row. damageAudit2, mapped to
 * /damage/audit, later moves such an order to status 8 or 17; the send and take endpoints set
 * statuses 2 and 10 directly.
 */
package org.jeecg.modules.hotelorder.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.modules.hotelbalancelog.entity.HotelBalanceLog;
import org.jeecg.modules.hotelbalancelog.service.IHotelBalanceLogService;
import org.jeecg.modules.hotelconf.service.IHotelConfService;
import org.jeecg.modules.hotelleaselog.entity.HotelLeaseLog;
import org.jeecg.modules.hotelleaselog.service.IHotelLeaseLogService;
import org.jeecg.modules.hotelmemberaccount.entity.HotelMemberAccount;
import org.jeecg.modules.hotelmemberaccount.service.IHotelMemberAccountService;
import org.jeecg.modules.hotelorder.entity.HotelOrder;
import org.jeecg.modules.hotelorder.service.IHotelOrderService;
import org.jeecg.modules.hotelorderdetail.entity.HotelOrderDetail;
import org.jeecg.modules.hotelorderdetail.service.IHotelOrderDetailService;
import org.jeecg.modules.hotelshop.entity.HotelShop;
import org.jeecg.modules.hotelshop.service.IHotelShopService;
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
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: hotel_order
 */
@Api(tags = "hotel_order")
@RestController
@RequestMapping("/hotelorder/hotelOrder")
public class HotelOrderController extends JeecgController<HotelOrder, IHotelOrderService> {
    private static final Logger log = LoggerFactory.getLogger(HotelOrderController.class);
    /**
     * Order service used for every order read and write in this controller; the other services
     * below are used only by damageAudit and damageAudit2.
     */
    @Autowired
    private IHotelOrderService hotelOrderService;

    @Resource
    private IHotelShopService hotelShopService;
    @Resource
    private IHotelMemberAccountService hotelMemberAccountService;
    @Resource
    private IHotelConfService hotelConfService;
    @Resource
    private IHotelBalanceLogService hotelBalanceLogService;

    /**
     * Lease log rows are read, split or marked status 1 during a damage audit.
     */
    @Resource
    private IHotelLeaseLogService hotelLeaseLogService;

    /**
     * Detail rows link a follow-up order to a lease log and are reopened by damageAudit2.
     */
    @Resource
    private IHotelOrderDetailService hotelOrderDetailService;


    /**
     * 分页列表查询
     *
     * @param hotelOrder
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_order-分页列表查询", notes = "hotel_order-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelOrder>> queryPageList(HotelOrder hotelOrder,
                                                   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                   HttpServletRequest req) {
        // Conditions come from the bound entity's fields and the raw request parameter map; pageNo
        // and pageSize default to 1 and 10, so a bare request returns the first 10 rows.
        QueryWrapper<HotelOrder> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrder, req.getParameterMap());
        Page<HotelOrder> page = new Page<HotelOrder>(pageNo, pageSize);
        // MyBatis-Plus pages from 1, so pageNo 2 with pageSize 10 returns rows 11 to 20 along with
        // the total count.
        IPage<HotelOrder> pageList = hotelOrderService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 分页列表查询
     *
     * @param hotelOrder
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "水洗分页列表查询", notes = "水洗分页列表查询")
    @GetMapping(value = "/lease/list")
    public Result<IPage<HotelOrder>> queryPageLeaseList(HotelOrder hotelOrder,
                                                   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                   HttpServletRequest req) {

        QueryWrapper<HotelOrder> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrder, req.getParameterMap());
        // The fixed type 0 is combined with AND with every condition generated from the request,
        // so this endpoint never returns orders of another type.
        queryWrapper.eq("type", 0);
        Page<HotelOrder> page = new Page<HotelOrder>(pageNo, pageSize);
        IPage<HotelOrder> pageList = hotelOrderService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 分页列表查询
     *
     * @param hotelOrder
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "水洗分页列表查询", notes = "水洗分页列表查询")
    @GetMapping(value = "/wash/list")
    public Result<IPage<HotelOrder>> queryPageWashList(HotelOrder hotelOrder,
                                                   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                   HttpServletRequest req) {

        QueryWrapper<HotelOrder> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrder, req.getParameterMap());
        // Same query as the list above, narrowed to type 1.
        queryWrapper.eq("type", 1);
        Page<HotelOrder> page = new Page<HotelOrder>(pageNo, pageSize);
        IPage<HotelOrder> pageList = hotelOrderService.page(page, queryWrapper);
        return Result.OK(pageList);
    }


    /**
     * 分页列表查询
     *
     * @param hotelOrder
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "换货分页列表查询", notes = "换货分页列表查询")
    @GetMapping(value = "/replace/list")
    public Result<IPage<HotelOrder>> queryPageReplaceList(HotelOrder hotelOrder,
                                                          @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                          @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                          HttpServletRequest req) {

        QueryWrapper<HotelOrder> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrder, req.getParameterMap());
        // Narrowed to type 2, the type damageAudit gives the follow-up orders it creates.
        queryWrapper.eq("type", 2);
        Page<HotelOrder> page = new Page<HotelOrder>(pageNo, pageSize);
        IPage<HotelOrder> pageList = hotelOrderService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 分页列表查询
     *
     * @param hotelOrder
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "退货分页列表查询", notes = "退货分页列表查询")
    @GetMapping(value = "/refund/list")
    public Result<IPage<HotelOrder>> queryPageRefundList(HotelOrder hotelOrder,
                                                         @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                         @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                         HttpServletRequest req) {

        QueryWrapper<HotelOrder> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrder, req.getParameterMap());
        // Narrowed to type 3.
        queryWrapper.eq("type", 3);
        Page<HotelOrder> page = new Page<HotelOrder>(pageNo, pageSize);
        IPage<HotelOrder> pageList = hotelOrderService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     *
     * @param hotelOrder
     * @return
     */
    @AutoLog(value = "hotel_order-添加")
    @ApiOperation(value = "hotel_order-添加", notes = "hotel_order-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelOrder hotelOrder) {
        // Persists the body as sent; no field is checked or defaulted here.
        hotelOrderService.save(hotelOrder);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     *
     * @param hotelOrder
     * @return
     */
    @AutoLog(value = "hotel_order-编辑")
    @ApiOperation(value = "hotel_order-编辑", notes = "hotel_order-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelOrder hotelOrder) {
        // Only the id in the body picks the row, and any fields the body carries are written to
        // it.
        hotelOrderService.updateById(hotelOrder);
        return Result.OK("编辑成功!");
    }

    @AutoLog(value = "hotel_order-通过id删除")
    @ApiOperation(value = "hotel_order-通过id删除", notes = "hotel_order-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // Deletes by primary key; the same success message is returned whether or not a row
        // matched.
        hotelOrderService.removeById(id);
        return Result.OK("删除成功!");
    }

    @AutoLog(value = "hotel_order-批量删除")
    @ApiOperation(value = "hotel_order-批量删除", notes = "hotel_order-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // Ids are split on commas, so "a,b" removes two rows, and "a,,b" also passes an empty
        // string as an id.
        this.hotelOrderService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_order-通过id查询", notes = "hotel_order-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelOrder> queryById(@RequestParam(name = "id", required = true) String id) {
        // getById returns null for an unknown id, which becomes an error result instead of an
        // empty OK.
        HotelOrder hotelOrder = hotelOrderService.getById(id);
        if (hotelOrder == null) {
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelOrder);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelOrder
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelOrder hotelOrder) {
        // The base class exports rows matching the bound entity's fields, with "hotel_order" as
        // the sheet title.
        return super.exportXls(request, hotelOrder, HotelOrder.class, "hotel_order");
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
        // Parsing and saving of the uploaded workbook happen in the base class.
        return super.importExcel(request, response, HotelOrder.class);
    }

    /**
     * 破损上报审核
     * @param requestOrder
     */
    @Transactional(rollbackFor = Exception.class)
    @AutoLog(value = "水洗破损上报审核")
    @ApiOperation(value = "水洗破损上报审核", notes = "水洗破损上报审核")
    @RequestMapping(value = "/damage/audit2", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> damageAudit(@RequestBody HotelOrder requestOrder) {
        // 锁住订单行再看状态：已审核通过（部分破损 6、全部破损 15）的订单不再审核，重复提交不会重复入账、重复换货
        HotelOrder storedOrder = hotelOrderService.lambdaQuery().eq(HotelOrder::getId, requestOrder.getId()).last("FOR UPDATE").one();
        // The check runs under the row lock, so a second submission for the same order sees the
        // committed status. Integer equality through contains matches 6 or 15, while null or any
        // other status continues.
        if (storedOrder != null && storedOrder.getStatus() != null && List.of(6, 15).contains(storedOrder.getStatus())) {
            return Result.error("该订单已审核通过！");
        }
        // A fresh entity holding only the id and status means the final updateById changes only
        // the status, leaving the stored order's other columns as they are.
        HotelOrder hotelOrder = new HotelOrder();
        hotelOrder.setId(requestOrder.getId());
        // The lease log comes from the request's leaseId. The shop is matched by its userId column
        // against the request's shopId, and soft-deleted rows (delFlag not 0) are excluded in both
        // lookups.
        HotelLeaseLog hotelLeaseLog = hotelLeaseLogService.lambdaQuery().eq(HotelLeaseLog::getDelFlag,0).eq(HotelLeaseLog::getId,requestOrder.getLeaseId()).one();
        HotelShop hotelShop = hotelShopService.lambdaQuery().eq(HotelShop::getDelFlag,0).eq(HotelShop::getUserId,requestOrder.getShopId()).one();
        // Created before the branch so its id can be read when the follow-up order is built; in
        // the full-damage path it is never saved and its id stays unset.
        HotelLeaseLog hotelLeaseLog2 = new HotelLeaseLog();
        // Audit 0 approves and creates a follow-up order; any other value rejects the report with
        // status 5 and writes nothing else.
        if(requestOrder.getAudit() ==0){
            // Partial damage when the reported count is below the ordered count: with num 10 and
            // refundNum 3 a new lease log of 3 with status 1 is inserted, and the original log's
            // stored num drops by 3. With refundNum equal to num, the else branch settles the
            // whole order.
            if(requestOrder.getNum() > requestOrder.getRefundNum()){
                hotelOrder.setStatus(6);
                hotelLeaseLog2.setUserId(hotelLeaseLog.getUserId());
                hotelLeaseLog2.setShopId(hotelLeaseLog.getShopId());
                hotelLeaseLog2.setOrderId(hotelLeaseLog.getOrderId());
                hotelLeaseLog2.setGoodsId(hotelLeaseLog.getGoodsId());
                hotelLeaseLog2.setSkuId(hotelLeaseLog.getSkuId());
                hotelLeaseLog2.setGoodsName(hotelLeaseLog.getGoodsName());
                hotelLeaseLog2.setGoodsPic(hotelLeaseLog.getGoodsPic());
                hotelLeaseLog2.setSku(hotelLeaseLog.getSku());
                hotelLeaseLog2.setStatus(1);
                hotelLeaseLog2.setNum(requestOrder.getRefundNum());
                hotelLeaseLog2.setPrice(hotelLeaseLog.getPrice());
                hotelLeaseLog2.setCategoryId(hotelLeaseLog.getCategoryId());
                // The insert assigns the generated id back to hotelLeaseLog2, and the follow-up
                // order and detail below point to that id.
                hotelLeaseLogService.save(hotelLeaseLog2);

                HotelLeaseLog hotelLeaseLog1 = new HotelLeaseLog();
                // Only id and the reduced num are set, so the original log keeps its status and
                // other columns.
                hotelLeaseLog1.setId(hotelLeaseLog.getId());
                hotelLeaseLog1.setNum(hotelLeaseLog.getNum()-requestOrder.getRefundNum());
                hotelLeaseLogService.updateById(hotelLeaseLog1);
            }else{
                // 锁住店铺账户行到事务结束，同一店铺的审核依次累加余额
                HotelMemberAccount hotelMemberAccount = hotelMemberAccountService.lambdaQuery().eq(HotelMemberAccount::getDelFlag,0).eq(HotelMemberAccount::getUserId,hotelShop.getUserId()).last("FOR UPDATE").one();
//                平台服务费比例
                BigDecimal platformServiceRate = new BigDecimal(hotelConfService.getConf("platformServiceRate"));
                // The amount comes from the locked stored order, not from the request body.
                BigDecimal orderPay = storedOrder.getOrderPay();
//                    计算平台服务费
                BigDecimal platformServicePrice = orderPay.multiply(platformServiceRate);
//                店铺可用余额 + 订单支付 * 店铺平台扣点
                BigDecimal shopPrice = orderPay.multiply(hotelShop.getRate());
                // With orderPay 100, shop rate 0.9 and a balance of 200, shopPrice is 90 and the
                // new balance is 290; reading under FOR UPDATE keeps another audit for the same
                // shop from adding to a stale balance.
                BigDecimal price = hotelMemberAccount.getShopBalance().add(shopPrice);
                HotelMemberAccount hotelMemberAccount1 = new HotelMemberAccount();
                hotelMemberAccount1.setId(hotelMemberAccount.getId());
                hotelMemberAccount1.setShopBalance(price);
                hotelMemberAccountService.updateById(hotelMemberAccount1);
                // Records the 90 credited and the resulting 290 with type 2 and payType 1, linked
                // to the audited order's id.
                HotelBalanceLog hotelBalanceLog = new HotelBalanceLog();
                hotelBalanceLog.setUserId(hotelShop.getUserId());
                hotelBalanceLog.setBalance(shopPrice);
                hotelBalanceLog.setUserBalance(price);
                hotelBalanceLog.setType(2);
                hotelBalanceLog.setTitle("佣金到账");
                hotelBalanceLog.setPayType(1);
                hotelBalanceLog.setPlatformServicePrice(platformServicePrice);
                hotelBalanceLog.setOrderId(requestOrder.getId());
                hotelBalanceLogService.save(hotelBalanceLog);
                // In full damage the whole lease log is marked status 1 instead of being split.
                HotelLeaseLog hotelLeaseLog1 = new HotelLeaseLog();
                hotelLeaseLog1.setId(hotelLeaseLog.getId());
                hotelLeaseLog1.setStatus(1);
                hotelLeaseLogService.updateById(hotelLeaseLog1);
                hotelOrder.setStatus(15);
            }
            // The follow-up order copies the reason fields and user id from the request and the
            // goods fields from the lease log, and starts at status 7.
            HotelOrderDetail hotelOrderDetail = new HotelOrderDetail();
            HotelOrder hotelOrder1 = new HotelOrder();
            hotelOrder1.setReason(requestOrder.getReason());
            hotelOrder1.setRefundNum(requestOrder.getRefundNum());
            hotelOrder1.setReasonPrice(requestOrder.getReasonPrice());
            hotelOrder1.setType(2);
            hotelOrder1.setReasonInfo(requestOrder.getReasonInfo());
            hotelOrder1.setReasonPic(requestOrder.getReasonPic());
            hotelOrder1.setReasonPhone(requestOrder.getReasonPhone());
            hotelOrder1.setUserId(requestOrder.getUserId());
            hotelOrder1.setShopId(hotelLeaseLog.getShopId());
            hotelOrderDetail.setGoodsId(hotelLeaseLog.getGoodsId());
            hotelOrderDetail.setGoodsName(hotelLeaseLog.getGoodsName());
            hotelOrderDetail.setSkuId(hotelLeaseLog.getSkuId());
            hotelOrderDetail.setSku(hotelLeaseLog.getSku());
            hotelOrderDetail.setPic(hotelLeaseLog.getGoodsPic());
            hotelOrder1.setStatus(7);
            // Links to the split-off log in the partial case and to the original log when the
            // whole order is damaged; the detail and the order use the same choice.
            hotelOrderDetail.setLeaseId(requestOrder.getNum() > requestOrder.getRefundNum()?hotelLeaseLog2.getId():hotelLeaseLog.getId());
            hotelOrder1.setLeaseId(requestOrder.getNum() > requestOrder.getRefundNum()?hotelLeaseLog2.getId():hotelLeaseLog.getId());
            hotelOrder1.setUserName(hotelShop.getUserName());
            hotelOrder1.setUserPhone(hotelShop.getPhone());
            hotelOrder1.setUserAddress(hotelShop.getAddress());
            // Overrides the shopId set from the lease log above, so the follow-up order carries
            // the shop's userId.
            hotelOrder1.setShopId(hotelShop.getUserId());
            // Saving first assigns the follow-up order its id, which the detail row needs as its
            // orderId.
            hotelOrderService.save(hotelOrder1);
            hotelOrderDetail.setOrderId(hotelOrder1.getId());
            hotelOrderDetailService.save(hotelOrderDetail);
        }else{
            hotelOrder.setStatus(5);
        }
        // Writes 6, 15 or 5 to the audited order, inside the same transaction as every write
        // above.
        hotelOrderService.updateById(hotelOrder);
        return Result.OK("编辑成功!");
    }


    /**
     * 破损上报审核
     * @param requestOrder
     */
    @Transactional(rollbackFor = Exception.class)
    @AutoLog(value = "水洗破损上报审核")
    @ApiOperation(value = "水洗破损上报审核", notes = "水洗破损上报审核")
    @RequestMapping(value = "/damage/audit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> damageAudit2(@RequestBody HotelOrder requestOrder) {
        // Reads the order without a row lock, unlike damageAudit; hotelOrder.getId() comes from
        // the stored row, not from the request.
        HotelOrder hotelOrder = hotelOrderService.lambdaQuery().eq(HotelOrder::getId, requestOrder.getId()).one();
        // Expects a single live detail row for this order, such as the one damageAudit creates for
        // its follow-up order.
        HotelOrderDetail hotelOrderDetail = hotelOrderDetailService.lambdaQuery().eq(HotelOrderDetail::getDelFlag, 0).eq(HotelOrderDetail::getOrderId, hotelOrder.getId()).one();
        HotelOrder hotelOrder1 = new HotelOrder();
        hotelOrder1.setId(hotelOrder.getId());
        // Audit 0 moves the order to status 8 and leaves its details untouched.
        if(requestOrder.getAudit() ==0){
            hotelOrder1.setStatus(8);
        }else{
            // The follow-up detail's orderDetailId points to another detail row, which is reset to
            // status 0 while the order moves to 17.
            HotelOrderDetail hotelOrderDetail1 = hotelOrderDetailService.lambdaQuery().eq(HotelOrderDetail::getDelFlag, 0).eq(HotelOrderDetail::getId, hotelOrderDetail.getOrderDetailId()).one();
            HotelOrderDetail hotelOrderDetail2 = new HotelOrderDetail();
            hotelOrderDetail2.setId(hotelOrderDetail1.getId());
            hotelOrderDetail2.setStatus(0);
            hotelOrderDetailService.updateById(hotelOrderDetail2);
            hotelOrder1.setStatus(17);
        }
        hotelOrderService.updateById(hotelOrder1);
        // Returns OK with no message, unlike the other audit.
        return Result.OK();
    }

    /**
     * Forces status 2 whatever the stored status is; any other fields in the body are written with
     * it.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/lease/send", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<?> leaseSendOrder(@RequestBody HotelOrder hotelOrder){
        hotelOrder.setStatus(2);
        hotelOrderService.updateById(hotelOrder);
        return Result.OK();
    }

    /**
     * Forces status 10 the same way, with no check of the order's type or current status.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/take", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<?> replaceTakeOrder(@RequestBody HotelOrder hotelOrder){
        hotelOrder.setStatus(10);
        hotelOrderService.updateById(hotelOrder);
        return Result.OK();
    }

}
