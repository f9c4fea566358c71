/*
 * Drives the admin controllers of the business modules directly as beans, without HTTP. A dynamic
 * test per JeecgController runs the same add, list, query, edit, export and delete sequence.
 * Further tests use HotelOrderController to check list filters, export of selected rows and Excel
 * import. Static helpers call controller methods by name via reflection, bind request parameters
 * as Spring MVC does, render export views through POI and read ids and properties out of Result
 * objects; BusinessJobsTest reuses them.
 */
package org.jeecg.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jeecg.AppTestBase;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.modules.hotelorder.controller.HotelOrderController;
import org.jeecg.modules.hotelorder.entity.HotelOrder;
import org.jeecg.modules.hotelorder.service.IHotelOrderService;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.ResolvableType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * 业务模块的后台增删改查、列表查询条件与 Excel 导出导入（通过控制器 bean 调用）
 */
class AdminControllersTest extends AppTestBase {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private HotelOrderController orderController;
    @Autowired
    private IHotelOrderService orderService;

    /** 28 个后台控制器：每个添加两行，列表、查询、编辑、导出、删除，删除后查询报“未找到对应数据” */
    @TestFactory
    Stream<DynamicTest> crudOfEveryModuleController() {
        // Controllers are filtered by the package of their target class, since AOP proxies report
        // a proxy class; the fixed count of 28 must change whenever a module controller is added
        // or removed.
        List<?> controllers = context.getBeansOfType(JeecgController.class).values().stream()
                .filter(c -> AopUtils.getTargetClass(c).getPackageName().startsWith("org.jeecg.modules.")).toList();
        assertEquals(28, controllers.size());
        // One creator and one editor serve all controllers; every controller has its own entity
        // type, so the createBy filter still isolates each test's two rows.
        String user = "crud" + uid();
        String editor = "edit" + uid();
        return controllers.stream().map(c -> DynamicTest.dynamicTest(AopUtils.getTargetClass(c).getSimpleName(), () -> crud(c, user, editor)));
    }

    private void crud(Object controller, String user, String editor) throws Throwable {
        // The entity type is the first generic argument of JeecgController on the controller's
        // real class.
        Class<?> type = ResolvableType.forClass(AopUtils.getTargetClass(controller)).as(JeecgController.class).resolveGeneric(0);
        login(user);
        // Empty entities are enough; add fills in their ids, which are then read back.
        Object a = BeanUtils.instantiateClass(type);
        Object b = BeanUtils.instantiateClass(type);
        ok(call(controller, "add", a));
        ok(call(controller, "add", b));
        String idA = (String) prop(a, "id");
        String idB = (String) prop(b, "id");
        // Filtering by createBy returns exactly the two new rows; comparing as sets ignores their
        // order.
        MockHttpServletRequest byUser = request("createBy", user);
        assertEquals(Set.of(idA, idB), Set.copyOf(ids(call(controller, "queryPageList", bind(type, byUser), 1, 10, byUser))));
        assertEquals(user, prop(ok(call(controller, "queryById", idA)).getResult(), "createBy"));

        // Logging in as a different user shows that edit sets updateBy from the current login.
        login(editor);
        Object edit = BeanUtils.instantiateClass(type);
        new BeanWrapperImpl(edit).setPropertyValue("id", idA);
        ok(call(controller, "edit", edit));
        assertEquals(editor, prop(ok(call(controller, "queryById", idA)).getResult(), "updateBy"));

        // 两个标题行、一个表头行之后是两行数据（没有 @Excel 字段的实体也能导出）
        assertEquals(5, export(call(controller, "exportXls", byUser, bind(type, byUser))).getPhysicalNumberOfRows());

        ok(call(controller, "delete", idA));
        // deleteBatch is given a single id, which removes the second row.
        ok(call(controller, "deleteBatch", idB));
        Result<?> gone = (Result<?>) call(controller, "queryById", idA);
        assertFalse(gone.isSuccess());
        assertEquals("未找到对应数据", gone.getMessage());
        // After both deletes the creator's list is empty.
        assertEquals(List.of(), ids(call(controller, "queryPageList", bind(type, byUser), 1, 10, byUser)));
    }

    /** 列表：字段等于、*包含*、范围 (_begin/_end) 和排序；不存库的 audit 不作条件 */
    @Test
    void listAppliesFieldLikeRangeAndSort() {
        // Traced: a (10) and f (50) fall outside 15..40, d is type 2, other lacks the tag, and b
        // matches because of the *tag* wildcard; sorted by orderPay descending this leaves c (30),
        // then b (20).
        String tag = uid();
        order(1, tag + "a", "10");
        HotelOrder b = order(1, "x" + tag + "b", "20");
        HotelOrder c = order(1, tag + "c", "30");
        order(2, tag + "d", "25");
        order(1, tag + "f", "50");
        order(1, "other", "20");
        MockHttpServletRequest req = request("type", "1", "userName", "*" + tag + "*", "orderPay_begin", "15", "orderPay_end", "40",
                "column", "orderPay", "order", "desc", "audit", "0");
        assertEquals(List.of(c.getId(), b.getId()), ids(orderController.queryPageList(bind(HotelOrder.class, req), 1, 10, req)));
    }

    /** 导出：选中的行写成 Excel 文件，读回来正是这些行 */
    @Test
    void exportWritesTheSelectedRows() throws Exception {
        login("exporter");
        String tag = uid();
        HotelOrder a = order(1, tag + "a", "10");
        order(1, tag + "b", "20");
        HotelOrder c = order(3, tag + "c", "30.5");
        MockHttpServletRequest req = request("selections", a.getId() + "," + c.getId());
        Sheet sheet = export(orderController.exportXls(req, bind(HotelOrder.class, req)));
        // Row 2 is the header after the two title rows; columns are found by header text, so their
        // order does not matter.
        Row header = sheet.getRow(2);
        int name = -1;
        int pay = -1;
        for (int i = 0; i < header.getLastCellNum(); i++) {
            name = "收货人".equals(header.getCell(i).getStringCellValue()) ? i : name;
            pay = "订单支付金额".equals(header.getCell(i).getStringCellValue()) ? i : pay;
        }
        Map<String, Double> rows = new HashMap<>();
        // Data rows start at 3; each row maps its receiver name to its paid amount.
        for (int r = 3; r <= sheet.getLastRowNum(); r++) {
            rows.put(sheet.getRow(r).getCell(name).getStringCellValue(), sheet.getRow(r).getCell(pay).getNumericCellValue());
        }
        assertEquals(Map.of(tag + "a", 10.0, tag + "c", 30.5), rows);
    }

    /** 导入：测试中生成的工作簿的行被保存；有一个单元格不是数字时报告错误，不保存 */
    @Test
    void importSavesRowsAndReportsABadCell() throws Exception {
        String tag = uid();
        // Each row gives order type, receiver and amount in header order.
        Result<?> ok = importOrders(List.of(1, tag + "i1", 12.5), List.of(3, tag + "i2", 7));
        assertTrue(ok.isSuccess(), ok.getMessage());
        // likeRight on the tag plus i matches only this import's two rows, sorted ascending so i1
        // comes first.
        List<HotelOrder> saved = orderService.lambdaQuery().likeRight(HotelOrder::getUserName, tag + "i").orderByAsc(HotelOrder::getUserName).list();
        assertEquals(List.of(1, 3), saved.stream().map(HotelOrder::getType).toList());
        assertEquals(0, new BigDecimal("12.5").compareTo(saved.get(0).getOrderPay()));

        // "abc" in the order-type column fails the whole import: the j1 row is not saved either,
        // even though it is valid.
        Result<?> bad = importOrders(List.of(1, tag + "j1", 5), List.of("abc", tag + "j2", 6));
        assertFalse(bad.isSuccess());
        assertTrue(bad.getMessage().contains("订单类型"), bad.getMessage());
        assertEquals(0, orderService.lambdaQuery().likeRight(HotelOrder::getUserName, tag + "j").count());
    }

    private Result<?> importOrders(List<?>... rows) throws Exception {
        MockMultipartHttpServletRequest req = new MockMultipartHttpServletRequest();
        // Two title rows and a header row, the same layout export produces; AppTestBase.workbook
        // turns the rows into bytes.
        List<List<?>> all = new ArrayList<>(List.of(List.of("订单"), List.of("导入"), List.of("订单类型", "收货人", "订单支付金额")));
        all.addAll(Arrays.asList(rows));
        req.addFile(new MockMultipartFile("file", "orders.xlsx", null, workbook(all)));
        return orderController.importExcel(req, new MockHttpServletResponse());
    }

    /**
     * Saved through the controller's add, which sets the id on the passed entity.
     */
    private HotelOrder order(int type, String userName, String pay) {
        HotelOrder order = new HotelOrder();
        order.setType(type);
        order.setUserName(userName);
        order.setOrderPay(new BigDecimal(pay));
        orderController.add(order);
        return order;
    }

    static String uid() {
        // 12 hex characters of a UUID, used as a unique tag in names and user ids.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /**
     * Parameters come as name, value pairs; an odd count fails on the missing value.
     */
    static MockHttpServletRequest request(String... params) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        return req;
    }

    /** 像 Spring MVC 一样把请求参数绑定到查询对象 */
    static <T> T bind(Class<T> type, MockHttpServletRequest req) {
        T obj = BeanUtils.instantiateClass(type);
        new ServletRequestDataBinder(obj).bind(req);
        return obj;
    }

    /** 把导出的视图写进响应，再用 POI 读回 */
    private static Sheet export(Object modelAndView) throws Exception {
        MockHttpServletResponse resp = new MockHttpServletResponse();
        ((ModelAndView) modelAndView).getView().render(Map.of(), new MockHttpServletRequest(), resp);
        assertTrue(resp.getContentType().startsWith("application/vnd.ms-excel"));
        return WorkbookFactory.create(new ByteArrayInputStream(resp.getContentAsByteArray())).getSheetAt(0);
    }

    /**
     * Picks the first public method with the given name and argument count, so overloads of the
     * same arity are not told apart; unwrapping InvocationTargetException lets callers see the
     * controller's own exception.
     */
    private static Object call(Object target, String name, Object... args) throws Throwable {
        Method method = Arrays.stream(target.getClass().getMethods())
                .filter(m -> m.getName().equals(name) && m.getParameterCount() == args.length).findFirst().orElseThrow();
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static Result<?> ok(Object result) {
        assertTrue(((Result<?>) result).isSuccess(), ((Result<?>) result).getMessage());
        return (Result<?>) result;
    }

    /** 实体或（字典翻译后的）Map 的属性 */
    static Object prop(Object bean, String name) {
        // Query results may hold dictionary-translated Maps instead of entities, so both forms are
        // read.
        return bean instanceof Map<?, ?> map ? map.get(name) : new BeanWrapperImpl(bean).getPropertyValue(name);
    }

    /** 列表结果中各行的 id，按顺序 */
    static List<Object> ids(Object listResult) {
        return ((IPage<?>) ok(listResult).getResult()).getRecords().stream().map(r -> prop(r, "id")).toList();
    }
}
