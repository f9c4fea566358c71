/*
 * Checks, against the running application and its database, how per-tenant business config rows
 * are resolved. Export fields follow a tenant's saved order, with the public order as the
 * fallback, and import template columns follow the saved order too. Import config lookups prefer a
 * tenant row over the public one. Each test writes export, import and order rows tagged with its
 * unique config name and sets TenantContext before calling the service, mapper or controller. The
 * after-each hook then deletes every row carrying that name.
 */
package org.jeecg.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.config.mybatis.ChangeRecord;
import org.jeecg.enhancements.modules.business.entity.SysBusinessExport;
import org.jeecg.enhancements.modules.business.entity.SysBusinessImport;
import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessImportMapper;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessOrdersMapper;
import org.jeecg.enhancements.modules.business.service.ISysBusinessExportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessImportService;
import org.jeecg.enhancements.modules.business.vo.SysBusinessExportVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportDetailVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportVo;
import org.jeecg.enhancements.modules.mes_flow_chain.controller.MesFlowChainController;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 业务配置：导出 / 导入字段按租户保存的排序返回；导入模板经 /exportXls 同步写出；导入配置的租户字段优先于公共字段（租户为空）
 * （排序类型标记是隐藏的，测试用代码里导出、导入排序所用的同一标记）
 */
class BusinessConfigExcelTest extends AppTestBase {

    @Autowired
    private ISysBusinessExportService exportService;
    @Autowired
    private ISysBusinessImportService importService;
    @Autowired
    private SysBusinessImportMapper importMapper;
    @Autowired
    private SysBusinessOrdersMapper ordersMapper;
    @Autowired
    private MesFlowChainController controller;

    /**
     * The nano-time suffix gives each test instance its own config name, and every lookup and
     * delete below filters on it.
     */
    private final String key = "bc" + System.nanoTime();

    @AfterEach
    void clean() {
        // Every row a test inserts carries key as its config name, so these three deletes undo the
        // test whether its assertions passed or failed.
        exportService.remove(new LambdaQueryWrapper<SysBusinessExport>().eq(SysBusinessExport::getConfigName, key));
        importService.remove(new LambdaQueryWrapper<SysBusinessImport>().eq(SysBusinessImport::getConfigName, key));
        ordersMapper.delete(new LambdaQueryWrapper<SysBusinessOrders>().eq(SysBusinessOrders::getConfigName, key));
    }

    @Test
    void exportFieldsComeSortedByTheTenantsSavedOrder() {
        // Three public export fields (empty tenant id) for the config, saved as a, b, c.
        for (String field : List.of("a", "b", "c")) {
            SysBusinessExport e = new SysBusinessExport();
            e.setConfigName(key);
            e.setFieldName(field);
            e.setTenantId("");
            exportService.save(e);
        }
        // The public order ranks c=1 and a=2 and leaves b unranked; the tenant key's own order
        // below ranks only b.
        ordersMapper.insert(orders(SysOperationHistory.core_m_m(""), Map.of("c", 1, "a", 2), ""));
        ordersMapper.insert(orders(SysOperationHistory.core_m_m(""), Map.of("b", 1), key));
        TenantContext.setTenant(key);
        // Tenant key has its own order, so b comes first, followed by the fields that order does
        // not rank, here a then c.
        assertEquals(List.of("b", "a", "c"), exportService.getExportConfigByConfigName(key).stream().map(SysBusinessExportVo::getFieldName).toList());
        // A tenant with no saved order falls back to the public one: c (1), a (2), then the
        // unranked b last.
        TenantContext.setTenant(key + "x");
        assertEquals(List.of("c", "a", "b"), exportService.getAllExportConfigByConfigName(key).stream().map(SysBusinessExportVo::getFieldName).toList());
    }

    @Test
    void templateExportWritesTheImportColumnsInSavedOrder() throws Exception {
        // The template export runs as a logged-in user; the tenant is set so the order row saved
        // for key is found.
        login("enh_user");
        TenantContext.setTenant(key);
        // Both fields are public (empty tenant) while the order row belongs to tenant key.
        importField("chainName", "名称", "1", "");
        importField("enable", "启用", "1", "");
        // The order ranks enable=1 before chainName=2, the reverse of the order the fields were
        // saved in.
        ordersMapper.insert(orders(ChangeRecord.core_m_m(""), Map.of("enable", 1, "chainName", 2), key));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // sign "template" asks for a blank import template, written straight into the response
        // body.
        controller.exportXls(new MockHttpServletRequest(), Map.of("sign", "template", "configName", key), response);
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            // The header is read from the last row of the first sheet, since a blank template has
            // no data rows beneath it.
            Row header = workbook.getSheetAt(0).getRow(workbook.getSheetAt(0).getLastRowNum());
            List<String> names = new ArrayList<>();
            for (Cell cell : header) {
                names.add(cell.getStringCellValue());
            }
            // The columns carry the entity's column titles rather than the import descriptions 名称
            // and 启用, in the saved order.
            assertEquals(List.of("是否启用", "流程链名称"), names);
        }
    }

    @Test
    void importConfigTakesTenantFieldsAndOnlyEnabledImportingOnes() {
        // Field a has both a public and a tenant row; b is public and has importing "0".
        importField("a", "common", "1", "");
        importField("a", "own", "1", key);
        importField("b", "common", "0", "");
        // Both arguments are key, which is the config name and also the tenant id given to a's own
        // row.
        List<SysBusinessImportDetailVo> details = importMapper.getImportDetailConfigByConfigName(key, key);
        // Collectors.toMap throws on a repeated key, so this also proves one entry per field: a's
        // tenant row replaces the public one, and b appears although it is not importing.
        assertEquals(Map.of("a", "own", "b", "common"), details.stream()
                .collect(Collectors.toMap(SysBusinessImportDetailVo::getFieldName, SysBusinessImportDetailVo::getImportDesc)));
        // The all-fields lookup also yields one row per field, 2 here.
        assertEquals(2, importMapper.getAllImportConfigByConfigName(key, key).size());
        // The plain lookup keeps only importing fields, so only a's tenant row, "own", remains.
        assertEquals(List.of("own"), importMapper.getImportConfigByConfigName(key, key).stream().map(SysBusinessImportVo::getImportDesc).toList());
    }

    /**
     * Saves an enabled import field under key with the given importing flag ("1" or "0") and
     * tenant id, where empty means public.
     */
    private void importField(String field, String desc, String importing, String tenant) {
        SysBusinessImport i = new SysBusinessImport();
        i.setConfigName(key);
        i.setFieldName(field);
        i.setImportDesc(desc);
        i.setImporting(importing);
        i.setEnabled("1");
        i.setTenantId(tenant);
        importService.save(i);
    }

    /**
     * Builds an unsaved order row; the sort map gives each field name a rank, and lower ranks come
     * first.
     */
    private SysBusinessOrders orders(String sortType, Map<String, Integer> sort, String tenant) {
        SysBusinessOrders o = new SysBusinessOrders();
        o.setConfigName(key);
        o.setSortType(sortType);
        o.setSortOrders(sort);
        o.setTenantId(tenant);
        return o;
    }
}
