/*
 * Checks business flows of the hotel, info and phone modules through their controllers and
 * services. Fixture records build a shop with an account balance of 100, a lease log and its wash
 * order paid 50; auditRequest then drives damageAudit, and balance() reads the shop's balance
 * back. Other tests cover typed order lists, info links built from domain configs, phone import
 * with de-duplication against the file, the table and Redis flags, and official-account login
 * through WechatStub. Helper methods are borrowed from AdminControllersTest.
 */
package org.jeecg.modules;

import static org.jeecg.modules.AdminControllersTest.bind;
import static org.jeecg.modules.AdminControllersTest.ids;
import static org.jeecg.modules.AdminControllersTest.prop;
import static org.jeecg.modules.AdminControllersTest.request;
import static org.jeecg.modules.AdminControllersTest.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.jeecg.AppTestBase;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.modules.bean.LoginReq;
import org.jeecg.modules.dbConf.controller.DbConfController;
import org.jeecg.modules.dbConf.entity.DbConf;
import org.jeecg.modules.dbInfo.controller.DbInfoController;
import org.jeecg.modules.dbInfo.entity.DbInfo;
import org.jeecg.modules.dbInfo.service.IDbInfoService;
import org.jeecg.modules.dbPhone.controller.DbPhoneController;
import org.jeecg.modules.dbPhone.entity.DbPhone;
import org.jeecg.modules.dbPhone.service.IDbPhoneService;
import org.jeecg.modules.hanHaiMember.entity.HanHaiMember;
import org.jeecg.modules.hanHaiMember.service.IHanHaiMemberService;
import org.jeecg.modules.hotelgoodssku.entity.HotelGoodsSku;
import org.jeecg.modules.hotelgoodssku.service.IHotelGoodsSkuService;
import org.jeecg.modules.hotelbalancelog.entity.HotelBalanceLog;
import org.jeecg.modules.hotelbalancelog.service.IHotelBalanceLogService;
import org.jeecg.modules.hotelconf.entity.HotelConf;
import org.jeecg.modules.hotelconf.service.IHotelConfService;
import org.jeecg.modules.hotelleaselog.entity.HotelLeaseLog;
import org.jeecg.modules.hotelleaselog.service.IHotelLeaseLogService;
import org.jeecg.modules.hotelmemberaccount.entity.HotelMemberAccount;
import org.jeecg.modules.hotelmemberaccount.service.IHotelMemberAccountService;
import org.jeecg.modules.hotelorder.controller.HotelOrderController;
import org.jeecg.modules.hotelorder.entity.HotelOrder;
import org.jeecg.modules.hotelorder.service.IHotelOrderService;
import org.jeecg.modules.hotelorderdetail.entity.HotelOrderDetail;
import org.jeecg.modules.hotelorderdetail.service.IHotelOrderDetailService;
import org.jeecg.modules.hotelshop.entity.HotelShop;
import org.jeecg.modules.hotelshop.service.IHotelShopService;
import org.jeecg.modules.service.ApiLoginService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

import wechat.WechatStub;

/**
 * 业务作业：酒店订单的分类列表与售后审核、信息链接、电话导入去重、公众号登录
 */
class BusinessJobsTest extends AppTestBase {

    @Autowired
    private HotelOrderController orderController;
    @Autowired
    private IHotelOrderService orderService;
    @Autowired
    private IHotelOrderDetailService detailService;
    @Autowired
    private IHotelShopService shopService;
    @Autowired
    private IHotelMemberAccountService accountService;
    @Autowired
    private IHotelLeaseLogService leaseLogService;
    @Autowired
    private IHotelBalanceLogService balanceLogService;
    @Autowired
    private IHotelConfService confService;
    @Autowired
    private IHotelGoodsSkuService skuService;
    @Autowired
    private DbConfController dbConfController;
    @Autowired
    private DbInfoController dbInfoController;
    @Autowired
    private IDbInfoService dbInfoService;
    @Autowired
    private DbPhoneController dbPhoneController;
    @Autowired
    private IDbPhoneService dbPhoneService;
    @Autowired
    private ApiLoginService apiLoginService;
    @Autowired
    private IHanHaiMemberService memberService;
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Used to hold a transaction open while a second audit runs on another thread.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;

    @Test
    void typedOrderListsReturnOnlyTheirType() {
        String user = uid();
        // One order of each type 0 to 3 for a fresh user id.
        for (int type = 0; type < 4; type++) {
            HotelOrder order = new HotelOrder();
            order.setUserId(user);
            order.setType(type);
            orderController.add(order);
        }
        MockHttpServletRequest req = request("userId", user);
        // The lists come in the order lease, wash, replace, refund, so list index i must contain
        // only the order of type i.
        List<Result<?>> lists = List.of(orderController.queryPageLeaseList(bind(HotelOrder.class, req), 1, 10, req),
                orderController.queryPageWashList(bind(HotelOrder.class, req), 1, 10, req),
                orderController.queryPageReplaceList(bind(HotelOrder.class, req), 1, 10, req),
                orderController.queryPageRefundList(bind(HotelOrder.class, req), 1, 10, req));
        for (int type = 0; type < 4; type++) {
            assertEquals(1, ids(lists.get(type)).size());
            assertEquals(type, orderService.getById((String) ids(lists.get(type)).get(0)).getType());
        }
    }

    /** 部分破损：拆分租赁记录，生成换货订单；换货订单审核通过为 8 */
    @Test
    void partialDamageSplitsTheLeaseAndMakesAReplacementOrder() {
        // A lease of 5 with refundNum 2 is partial damage: the wash order goes to 6 and the lease
        // keeps 3 while a new lease log takes the other 2.
        Fixture f = fixture(5);
        orderController.damageAudit(auditRequest(f, 0, 2));
        assertEquals(6, orderService.getById(f.wash.getId()).getStatus());
        assertEquals(3, leaseLogService.getById(f.lease.getId()).getNum());
        HotelLeaseLog split = leaseLogService.lambdaQuery().eq(HotelLeaseLog::getUserId, f.lease.getUserId())
                .ne(HotelLeaseLog::getId, f.lease.getId()).one();
        assertEquals(List.of(2, 1, "毛巾"), List.of(split.getNum(), split.getStatus(), split.getGoodsName()));
        // The replacement order, of type 2 and status 7, refers to the split lease and carries the
        // shop owner's id and name.
        HotelOrder replacement = orderService.lambdaQuery().eq(HotelOrder::getLeaseId, split.getId()).one();
        assertEquals(List.of(2, 7, f.shop.getUserId(), f.shop.getUserName()),
                List.of(replacement.getType(), replacement.getStatus(), replacement.getShopId(), replacement.getUserName()));
        assertEquals(split.getId(), detailService.lambdaQuery().eq(HotelOrderDetail::getOrderId, replacement.getId()).one().getLeaseId());
        // Partial damage credits nothing, so the balance stays at 100.
        assertEquals(0, balance(f).compareTo(new BigDecimal("100")));

        HotelOrder approve = new HotelOrder();
        approve.setId(replacement.getId());
        approve.setAudit(0);
        // Approving the replacement with audit 0 moves it to 8.
        orderController.damageAudit2(approve);
        assertEquals(8, orderService.getById(replacement.getId()).getStatus());
    }

    /** 全部破损：店铺余额加 订单支付 × 扣点，写余额记录，状态 15 */
    @Test
    void fullDamageCreditsTheShop() {
        String rate = platformServiceRate();
        Fixture f = fixture(2);
        // refundNum 2 equals the lease's 2 pieces, so this is full damage.
        orderController.damageAudit(auditRequest(f, 0, 2));
        // 再次提交同一审核被拒绝，不再入账
        assertFalse(orderController.damageAudit(auditRequest(f, 0, 2)).isSuccess());
        // 100 + 50 × 0.8 = 140; the log records the 40 credit, the new balance 140 and the service
        // price 50 × rate, for example 3.00 at 0.06.
        assertEquals(0, balance(f).compareTo(new BigDecimal("140")));
        HotelBalanceLog log = balanceLogService.lambdaQuery().eq(HotelBalanceLog::getOrderId, f.wash.getId()).one();
        assertEquals(f.shop.getUserId(), log.getUserId());
        assertEquals(0, log.getBalance().compareTo(new BigDecimal("40")));
        assertEquals(0, log.getUserBalance().compareTo(new BigDecimal("140")));
        assertEquals(0, log.getPlatformServicePrice().compareTo(new BigDecimal("50").multiply(new BigDecimal(rate))));
        assertEquals(List.of(2, 1), List.of(log.getType(), log.getPayType()));
        assertEquals(1, leaseLogService.getById(f.lease.getId()).getStatus());
        assertEquals(15, orderService.getById(f.wash.getId()).getStatus());
        // Full damage also creates a type 2 order for the lease, with status 7.
        assertEquals(7, orderService.lambdaQuery().eq(HotelOrder::getLeaseId, f.lease.getId()).eq(HotelOrder::getType, 2).one().getStatus());
    }

    /** 同一店铺的两个全部破损审核同时进行：两笔佣金都计入余额 */
    @Test
    void concurrentApprovalsOfOneShopBothCredit() throws Exception {
        // Both washes belong to the same shop, so both audits update the same account.
        platformServiceRate();
        Fixture f = fixture(2);
        Fixture g = wash(f.shop(), 2);
        CompletableFuture<Result<String>> second;
        // The first audit runs on this thread while this transaction is open; the second starts on
        // a pool thread before the commit.
        TransactionStatus first = transactionManager.getTransaction(TransactionDefinition.withDefaults());
        try {
            orderController.damageAudit(auditRequest(f, 0, 2));
            second = CompletableFuture.supplyAsync(() -> orderController.damageAudit(auditRequest(g, 0, 2)));
            // 第一个审核的事务未提交时，第二个审核已开始
            Thread.sleep(1000);
        } finally {
            transactionManager.commit(first);
        }
        // Once the first commits, the second must finish within 60 seconds and succeed: 100 + 40 +
        // 40 = 180, so neither credit overwrote the other.
        assertTrue(second.get(60, TimeUnit.SECONDS).isSuccess());
        assertEquals(0, balance(f).compareTo(new BigDecimal("180")));
    }

    /** 审核驳回：水洗破损为 5；换货驳回为 17，原订单明细回到 0；发货 2，收货 10 */
    @Test
    void rejectionsAndStatusChanges() {
        Fixture f = fixture(2);
        // audit 1 rejects: the wash goes to 5 and the balance stays at 100.
        orderController.damageAudit(auditRequest(f, 1, 2));
        assertEquals(5, orderService.getById(f.wash.getId()).getStatus());
        assertEquals(0, balance(f).compareTo(new BigDecimal("100")));

        // A type 2 order whose detail points at an original detail with status 3.
        HotelOrder order = new HotelOrder();
        order.setType(2);
        orderService.save(order);
        HotelOrderDetail original = new HotelOrderDetail();
        original.setStatus(3);
        detailService.save(original);
        HotelOrderDetail detail = new HotelOrderDetail();
        detail.setOrderId(order.getId());
        detail.setOrderDetailId(original.getId());
        detailService.save(detail);
        HotelOrder reject = new HotelOrder();
        reject.setId(order.getId());
        reject.setAudit(1);
        // Rejecting the replacement sets it to 17 and puts the original detail back to 0.
        orderController.damageAudit2(reject);
        assertEquals(17, orderService.getById(order.getId()).getStatus());
        assertEquals(0, detailService.getById(original.getId()).getStatus());

        // The same order is then marked shipped (2) and received (10).
        orderController.leaseSendOrder(order);
        assertEquals(2, orderService.getById(order.getId()).getStatus());
        orderController.replaceTakeOrder(order);
        assertEquals(10, orderService.getById(order.getId()).getStatus());
    }

    /** 小程序按商品取一个规格：有多个规格的商品得到其中一个，未知商品得到 null */
    @Test
    void oneSkuOfAGoods() {
        String goods = uid();
        List<String> skus = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            HotelGoodsSku sku = new HotelGoodsSku();
            sku.setGoodsId(goods);
            skuService.save(sku);
            skus.add(sku.getId());
        }
        // Either of the two SKUs is accepted, because which one comes back is not fixed.
        assertTrue(skus.contains(skuService.getHotelGoodsSkuOne(goods).getId()));
        assertNull(skuService.getHotelGoodsSkuOne(uid()));
    }

    /** 带 confId 添加、编辑时，confUrl = 域名配置的 url + 信息 id */
    @Test
    void infoLinkIsTheConfUrlPlusTheId() {
        DbConf conf = new DbConf();
        // The random path makes the URL unique; the resulting link is the URL plus the info id.
        conf.setUrl("https://a.example/" + uid() + "/");
        dbConfController.add(conf);
        DbInfo info = new DbInfo();
        info.setConfId(conf.getId());
        dbInfoController.add(info);
        assertEquals(conf.getUrl() + info.getId(), dbInfoService.getById(info.getId()).getConfUrl());

        DbConf other = new DbConf();
        other.setUrl("https://b.example/?id=");
        dbConfController.add(other);
        DbInfo edit = new DbInfo();
        edit.setId(info.getId());
        edit.setConfId(other.getId());
        dbInfoController.edit(edit);
        // Editing to another conf rebuilds the link from the new URL.
        assertEquals(other.getUrl() + info.getId(), dbInfoService.getById(info.getId()).getConfUrl());

        // 不存在的域名配置：添加、编辑都被拒绝，什么也不保存
        DbInfo orphan = new DbInfo();
        orphan.setConfId(uid());
        assertFalse(dbInfoController.add(orphan).isSuccess());
        // The id stays null, which shows add never saved the entity.
        assertNull(orphan.getId());
        edit.setConfId(uid());
        assertFalse(dbInfoController.edit(edit).isSuccess());
        // The failed edit left the earlier link unchanged.
        assertEquals(other.getUrl() + info.getId(), dbInfoService.getById(info.getId()).getConfUrl());
    }

    /** 电话导入：文件内重复、已存库、Redis 已标记的号码都跳过；数字单元格的号码按原样保存 */
    @Test
    void phoneImportSavesEachNewPhoneOnce() throws Exception {
        // p1 appears as a numeric cell and again as text, p2 twice as text, stored already has a
        // row and flagged only has a Redis flag; of these only p1 and p2 are new.
        String sort = uid();
        long p1 = phone();
        String p2 = String.valueOf(phone());
        String stored = String.valueOf(phone());
        String flagged = String.valueOf(phone());
        DbPhone old = new DbPhone();
        old.setPhone(stored);
        dbPhoneController.add(old);
        redisUtil.set("phone_number:" + flagged, true);
        Result<?> result = importPhones(sort, p1, String.valueOf(p1), p2, p2, stored, flagged);
        assertTrue(result.isSuccess(), result.getMessage());

        MockHttpServletRequest bySort = request("sort", sort);
        List<Object> ids = ids(dbPhoneController.queryPageList(bind(DbPhone.class, bySort), 1, 10, bySort));
        // Exactly p1 and p2 were saved, once each, with p1 stored as its digits.
        assertEquals(Stream.of(String.valueOf(p1), p2).sorted().toList(), ids.stream().map(id -> dbPhoneService.getById((String) id).getPhone()).sorted().toList());
        assertEquals(1, dbPhoneService.lambdaQuery().eq(DbPhone::getPhone, stored).count());
        assertEquals(0, dbPhoneService.lambdaQuery().eq(DbPhone::getPhone, flagged).count());
        // A saved phone gets its Redis flag set to true.
        assertEquals(Boolean.TRUE, redisUtil.get("phone_number:" + p2));
        // The test's Redis keys are removed, since Redis is not rolled back with the database.
        redisUtil.del("phone_number:" + p1, "phone_number:" + p2, "phone_number:" + stored, "phone_number:" + flagged);
    }

    /** 号码的存在标志随添加、编辑、删除作废，导入按库中现状去重；库中同一号码有两行时导入照常 */
    @Test
    void phoneImportFollowsAddsEditsAndDeletes() throws Exception {
        String sort = uid();
        // Four random numbers, each reaching the table a different way.
        String added = String.valueOf(phone()), edited = String.valueOf(phone()), deleted = String.valueOf(phone()), twice = String.valueOf(phone());
        List<String> phones = List.of(added, edited, deleted, twice);
        try {
            assertFalse(dbPhoneController.existsByPhoneNumber(added));
            assertFalse(dbPhoneController.existsByPhoneNumber(edited));
            // edited reaches the table only through an edit of a row that held another number.
            dbPhoneController.add(phoneRow(added));
            DbPhone row = phoneRow(String.valueOf(phone()));
            dbPhoneController.add(row);
            row.setPhone(edited);
            dbPhoneController.edit(row);
            DbPhone gone = phoneRow(deleted);
            dbPhoneController.add(gone);
            // Importing deleted while its row exists skips it; after the delete, the later import
            // must save it again instead of trusting what the earlier check left behind.
            assertTrue(importPhones(sort, deleted).isSuccess());
            dbPhoneController.delete(gone.getId());
            // Two rows for twice: the import must still succeed and leave both rows.
            dbPhoneController.add(phoneRow(twice));
            dbPhoneController.add(phoneRow(twice));

            Result<?> result = importPhones(sort, added, edited, deleted, twice);
            assertTrue(result.isSuccess(), result.getMessage());
            // Counts in order added, edited, deleted, twice: only deleted was inserted again, and
            // twice keeps its two rows.
            assertEquals(List.of(1L, 1L, 1L, 2L), phones.stream().map(p -> dbPhoneService.lambdaQuery().eq(DbPhone::getPhone, p).count()).toList());
        } finally {
            // Runs in finally so the flags are removed even when an assertion fails.
            redisUtil.del(phones.stream().map(p -> "phone_number:" + p).toArray(String[]::new));
        }
    }

    private static DbPhone phoneRow(String phone) {
        DbPhone row = new DbPhone();
        row.setPhone(phone);
        return row;
    }

    /** 导入给定号码（数字写成数字单元格，其他写文本）、分类都为 sort 的工作簿 */
    private Result<?> importPhones(String sort, Object... phones) throws Exception {
        // Title row, an empty second row and the header; each phone keeps its Java type, so a long
        // becomes a numeric cell.
        List<List<?>> rows = new ArrayList<>(List.of(List.of("电话"), List.of(""), List.of("电话", "分类")));
        for (Object p : phones) {
            rows.add(List.of(p, sort));
        }
        MockMultipartHttpServletRequest req = new MockMultipartHttpServletRequest();
        req.addFile(new MockMultipartFile("file", "phones.xlsx", null, workbook(rows)));
        return dbPhoneController.importExcel(req, new MockHttpServletResponse());
    }

    /** 公众号登录：第一次创建会员，再次登录更新它；令牌可由 JwtUtil 读出并缓存在 Redis；code 为空被拒绝 */
    @Test
    void officialLoginCreatesThenUpdatesTheMember() throws Exception {
        // Starts the WeChat stub; a random code gives a new openid for this test.
        WechatStub.start();
        LoginReq req = new LoginReq();
        req.setCode(UUID.randomUUID().toString());
        req.setShareId("share");
        Map<?, ?> first = (Map<?, ?>) apiLoginService.officialLogin(req).getResult();
        HanHaiMember member = (HanHaiMember) first.get("userInfo");
        String token = (String) first.get("token");
        String openid = member.getOfficialOpenid();
        // The token's username is the member's openid, and it verifies against that openid.
        assertEquals(openid, JwtUtil.getUsername(token));
        assertTrue(JwtUtil.verify(token, openid, openid));
        // Redis maps the key prefix_user_token_ plus the token to the token itself.
        assertEquals(token, redisUtil.get("prefix_user_token_" + token));
        assertTrue(member.getNickName().startsWith("微信用户"), member.getNickName());
        assertEquals(List.of(openid, "share"), List.of(member.getAccount(), member.getShareId()));

        // Logging in again with the same code updates the same member: same id, one row per openid
        // and a set update time.
        Map<?, ?> second = (Map<?, ?>) apiLoginService.officialLogin(req).getResult();
        assertEquals(member.getId(), prop(second.get("userInfo"), "id"));
        assertEquals(1, memberService.lambdaQuery().eq(HanHaiMember::getOfficialOpenid, openid).count());
        assertNotNull(memberService.getById(member.getId()).getUpdateTime());
        assertEquals(second.get("token"), redisUtil.get("prefix_user_token_" + second.get("token")));

        req.setCode("");
        // An empty code is refused with JeecgBootException.
        assertThrows(JeecgBootException.class, () -> apiLoginService.officialLogin(req));
    }

    /**
     * A shop, one of its leases and that lease's wash order, as needed by auditRequest and
     * balance().
     */
    private record Fixture(HotelShop shop, HotelLeaseLog lease, HotelOrder wash) {
    }

    /** 店铺（扣点 0.8）、店铺账户（余额 100）、租赁记录（num 件）和它的水洗订单（支付 50） */
    private Fixture fixture(int num) {
        // The account is keyed by the shop's userId, not its id, and so is the wash order's
        // shopId, while the lease uses the shop id.
        HotelShop shop = new HotelShop();
        shop.setUserId(uid());
        shop.setUserName("店主" + shop.getUserId());
        shop.setPhone("13800000000");
        shop.setAddress("地址");
        shop.setRate(new BigDecimal("0.8"));
        shopService.save(shop);
        HotelMemberAccount account = new HotelMemberAccount();
        account.setUserId(shop.getUserId());
        account.setShopBalance(new BigDecimal("100"));
        accountService.save(account);
        return wash(shop, num);
    }

    /** 店铺的一条租赁记录（num 件）和它的水洗订单（支付 50） */
    private Fixture wash(HotelShop shop, int num) {
        // Each lease gets a new user id, so the split lease lookup in the partial-damage test
        // finds only this lease's rows.
        HotelLeaseLog lease = new HotelLeaseLog();
        lease.setUserId(uid());
        lease.setShopId(shop.getId());
        lease.setGoodsName("毛巾");
        lease.setNum(num);
        lease.setPrice(new BigDecimal("9.9"));
        leaseLogService.save(lease);
        HotelOrder wash = new HotelOrder();
        wash.setType(1);
        wash.setUserId(lease.getUserId());
        wash.setShopId(shop.getUserId());
        wash.setLeaseId(lease.getId());
        wash.setNum(num);
        wash.setOrderPay(new BigDecimal("50"));
        orderService.save(wash);
        return new Fixture(shop, lease, wash);
    }

    /**
     * refundNum is compared with num: 2 of 5 gives partial damage, 2 of 2 full damage; audit 0
     * approves and 1 rejects.
     */
    private static HotelOrder auditRequest(Fixture f, int audit, int refundNum) {
        HotelOrder req = new HotelOrder();
        req.setId(f.wash.getId());
        req.setLeaseId(f.lease.getId());
        req.setShopId(f.shop.getUserId());
        req.setUserId(f.wash.getUserId());
        req.setNum(f.wash.getNum());
        req.setRefundNum(refundNum);
        req.setAudit(audit);
        req.setReason("破损");
        return req;
    }

    /** 平台服务费比例配置，没有时写入 0.06 */
    private String platformServiceRate() {
        // getConf gives null when unset; the saved 0.06 is returned so the assertions use the same
        // rate.
        String rate = confService.getConf("platformServiceRate");
        if (rate == null) {
            HotelConf conf = new HotelConf();
            conf.setName("platformServiceRate");
            conf.setValue(rate = "0.06");
            confService.save(conf);
        }
        return rate;
    }

    private BigDecimal balance(Fixture f) {
        // Reads the account by the shop's userId, as fixture created it.
        return accountService.lambdaQuery().eq(HotelMemberAccount::getUserId, f.shop.getUserId()).one().getShopBalance();
    }

    private static long phone() {
        // Random 11-digit number from 13000000000 to 13999999999; it needs a long, since it
        // exceeds the int range.
        return 13_000_000_000L + ThreadLocalRandom.current().nextLong(1_000_000_000L);
    }
}
