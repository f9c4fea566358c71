/*
 * Exercises the flow-chain list controller against real database rows. Setup saves four chains
 * whose names share a per-instance prefix, with enable values "1", "1", "0" and null and fixed
 * creation times a day apart, and cleanup deletes them by that prefix. Each test passes a filter
 * entity and a mock request to queryPageList, using request parameters for sorting, a
 * creation-time range or a calendar or dashboard view. It then reads the records back as maps, so
 * dictionary text added to the result can be checked. Batch edit is checked by reloading the rows
 * through the service.
 */
package org.jeecg.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jeecg.AppTestBase;
import org.jeecg.common.api.vo.Result;
import org.jeecg.enhancements.modules.mes_flow_chain.controller.MesFlowChainController;
import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * MgBaseController 的列表视图（表格、日历、看板）、查询条件、批量编辑，以及列表经 DictAspect 的字典文本
 */
class MgBaseControllerTest extends AppTestBase {

    @Autowired
    private MesFlowChainController controller;
    @Autowired
    private IMesFlowChainService service;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The nanoTime suffix makes the prefix unique, so the likeRight filters and the cleanup only
     * ever touch this instance's rows.
     */
    private final String key = "mg" + System.nanoTime();

    @BeforeEach
    void rows() {
        // Logging in before the saves makes enh_user the auto-filled creator, which the
        // dictionary-text test depends on.
        login("enh_user");
        chain("a", "1", "2030-01-01 10:00:00");
        chain("b", "1", "2030-01-02 10:00:00");
        chain("c", "0", "2030-01-03 10:00:00");
        // The null enable value puts d in the ungrouped dashboard group and keeps it out of the
        // in("0","1") query in the batch-edit test.
        chain("d", null, "2030-01-04 10:00:00");
    }

    @AfterEach
    void clean() {
        service.remove(new LambdaQueryWrapper<MesFlowChain>().likeRight(MesFlowChain::getChainName, key));
    }

    @Test
    void tableListFiltersByLikeRangeAndSortsThenPages() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        // Date-only bounds: begin 2030-01-02 and end 2030-01-03 keep b and c, both created at
        // 10:00 on those days, so the end day counts as inclusive; a and d fall outside.
        req.addParameter("createTime_begin", "2030-01-02");
        req.addParameter("createTime_end", "2030-01-03");
        req.addParameter("column", "chainName");
        req.addParameter("order", "desc");
        // The trailing * turns the chainName filter into a prefix match, and the descending
        // chainName sort puts c before b.
        IPage<?> page = page(controller.queryPageList(filter(key + "*", null), 1, 10, req));
        assertEquals(List.of(key + "c", key + "b"), names(page));
        // An enable value in the filter entity is an exact condition: "0" leaves only c.
        assertEquals(1, names(page(controller.queryPageList(filter(key + "*", "0"), 1, 10, new MockHttpServletRequest()))).size());
        // Page 2 with size 3 over four rows sorted a to d gives a total of 4 and only d as a
        // record.
        IPage<?> second = page(controller.queryPageList(filter(key + "*", null), 2, 3, sorted()));
        assertEquals(4, second.getTotal());
        assertEquals(List.of(key + "d"), names(second));
    }

    @Test
    void listRecordsGetTheirDictTextThroughDictAspect() {
        List<Map<String, Object>> records = records(page(controller.queryPageList(filter(key + "*", null), 1, 10, sorted())));
        // createBy 按用户字典翻译；字典编码与文本的键是隐藏的（为空），代码把它当字符型字段，原值逐字输出
        assertTrue(records.stream().allMatch(r -> r.get("createBy_dictText") instanceof List<?> l && l.size() == "enh_user".length()));
        // No updateBy_dictText key is expected, and chainName gets no text because it carries no
        // dictionary.
        assertTrue(records.stream().noneMatch(r -> r.containsKey("updateBy_dictText")));
        assertTrue(records.stream().noneMatch(r -> r.containsKey("chainName_dictText")));
    }

    @Test
    void calendarViewTakesMaxSumAsPageSize() {
        MockHttpServletRequest req = sorted();
        req.addParameter("viewType_mg", "calendar");
        // The view settings are URL-encoded JSON; maxSum 3 overrides the requested page size 10,
        // so the ascending sort yields only a, b and c.
        req.addParameter("viewTypeMap_mg", URLEncoder.encode("{\"maxSum\":3}", StandardCharsets.UTF_8));
        IPage<?> page = page(controller.queryPageList(filter(key + "*", null), 1, 10, req));
        assertEquals(List.of(key + "a", key + "b", key + "c"), names(page));
    }

    @Test
    void dashboardViewGroupsByFieldWithOneUngroupedGroup() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.addParameter("viewType_mg", "dashboard");
        req.addParameter("viewTypeMap_mg", URLEncoder.encode("{\"groupField\":\"enable\"}", StandardCharsets.UTF_8));
        // In dashboard view the result is a list of group maps, each with a title and its own
        // pageData, rather than a single page.
        List<Map<String, Object>> groups = (List<Map<String, Object>>) controller.queryPageList(filter(key + "*", null), 1, 10, req).getResult();
        Map<Object, Integer> sizes = groups.stream().collect(Collectors.toMap(g -> g.get("title"), g -> ((IPage<?>) g.get("pageData")).getRecords().size()));
        // Grouping by enable: "1" holds a and b, "0" holds c, and d with its null value is the one
        // ungrouped group.
        assertEquals(Map.of("未分组", 1, "0", 1, "1", 2), sizes);
        // 每个分组都经 DictAspect 翻译，得到标题文本
        assertTrue(groups.stream().allMatch(g -> g.containsKey("title_dictText")), groups.toString());

        // groupFieldValue narrows the result to the single group for "1", which still holds a and
        // b.
        req.setParameter("viewTypeMap_mg", URLEncoder.encode("{\"groupField\":\"enable\",\"groupFieldValue\":\"1\"}", StandardCharsets.UTF_8));
        groups = (List<Map<String, Object>>) controller.queryPageList(filter(key + "*", null), 1, 10, req).getResult();
        assertEquals(1, groups.size());
        assertEquals(2, ((IPage<?>) groups.get(0).get("pageData")).getRecords().size());
    }

    @Test
    void batchEditUpdatesEveryGivenIdAndKeepsBlankFields() {
        // Only a, b and c have enable 0 or 1, so exactly three ids are edited.
        List<String> ids = service.list(new LambdaQueryWrapper<MesFlowChain>().likeRight(MesFlowChain::getChainName, key)
                .in(MesFlowChain::getEnable, "0", "1")).stream().map(MesFlowChain::getId).toList();
        assertEquals(3, ids.size());
        // The blank chainName must not overwrite the names, while enable becomes 9 on every listed
        // id.
        controller.batchEdit(Map.of("updateIds", ids, "updateFormData", Map.of("enable", "9", "chainName", " ")));
        List<MesFlowChain> edited = service.listByIds(ids);
        assertTrue(edited.stream().allMatch(c -> "9".equals(c.getEnable()) && c.getChainName().startsWith(key)));
        // Without updateIds the call reports failure instead of updating anything.
        assertFalse(controller.batchEdit(Map.of("updateFormData", Map.of("enable", "8"))).isSuccess());
    }

    /** 新增时创建时间由 AutoFillInterceptor 填为当前时间，之后改成给定时间 */
    private void chain(String name, String enable, String createTime) {
        MesFlowChain c = new MesFlowChain();
        c.setChainName(key + name);
        c.setEnable(enable);
        service.save(c);
        // This runs after save so the generated id is known, and the plain SQL gives each row the
        // fixed date the range and sort tests expect.
        jdbcTemplate.update("UPDATE mes_flow_chain SET create_time = ? WHERE id = ?", createTime, c.getId());
    }

    /**
     * Fields left null add no condition: filter(key + "*", null) matches all four rows.
     */
    private static MesFlowChain filter(String chainName, String enable) {
        MesFlowChain c = new MesFlowChain();
        c.setChainName(chainName);
        c.setEnable(enable);
        return c;
    }

    /**
     * Ascending chainName gives the order a, b, c, d that the paging and calendar assertions
     * depend on.
     */
    private static MockHttpServletRequest sorted() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.addParameter("column", "chainName");
        req.addParameter("order", "asc");
        return req;
    }

    /**
     * Checks success first, so a failed query stops the test here rather than when the result is
     * cast.
     */
    private static IPage<?> page(Result<?> result) {
        assertTrue(result.isSuccess());
        return (IPage<?>) result.getResult();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(IPage<?> page) {
        // Records come back as maps, not entities, which is why the dictionary-text keys can be
        // read from them.
        return (List<Map<String, Object>>) page.getRecords();
    }

    private static List<Object> names(IPage<?> page) {
        return records(page).stream().map(r -> r.get("chainName")).toList();
    }
}
