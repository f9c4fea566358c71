package org.jeecg.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jeecg.AppTestBase;
import org.jeecg.common.config.TenantContext;
import org.jeecg.enhancements.modules.business.entity.SysBusinessImport;
import org.jeecg.enhancements.modules.business.entity.SysBusinessOrders;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessImportMapper;
import org.jeecg.enhancements.modules.business.mapper.SysBusinessOrdersMapper;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportDetailVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportVo;
import org.jeecg.enhancements.modules.sys_token.entity.ThirdPartyAuth;
import org.jeecg.enhancements.modules.sys_token.mapper.SysTokenMapper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 增强模块配置表的 SQL：租户配置优先于公共配置（租户为空），JSON 排序字段，第三方API 权限的批量写入
 */
class EnhancementConfigSqlTest extends AppTestBase {

    @Autowired
    private SysBusinessImportMapper importMapper;
    @Autowired
    private SysBusinessOrdersMapper ordersMapper;
    @Autowired
    private SysTokenMapper tokenMapper;

    private final String key = "t" + System.nanoTime();

    @AfterEach
    void clearTenant() {
        TenantContext.clear();
    }

    @Test
    void importConfigTakesTenantFieldsAndOnlyEnabledImportingOnes() {
        importMapper.insert(importField("a", "common", "1", ""));
        importMapper.insert(importField("a", "own", "1", key));
        importMapper.insert(importField("b", "common", "0", ""));
        try {
            List<SysBusinessImportDetailVo> details = importMapper.getImportDetailConfigByConfigName(key, key);
            assertEquals(Map.of("a", "own", "b", "common"), details.stream()
                    .collect(Collectors.toMap(SysBusinessImportDetailVo::getFieldName, SysBusinessImportDetailVo::getImportDesc)));
            assertEquals(2, importMapper.getAllImportConfigByConfigName(key, key).size());
            assertEquals(List.of("own"), importMapper.getImportConfigByConfigName(key, key).stream().map(SysBusinessImportVo::getImportDesc).toList());
        } finally {
            importMapper.delete(new LambdaQueryWrapper<SysBusinessImport>().eq(SysBusinessImport::getConfigName, key));
        }
    }

    @Test
    void sortOrdersAreReadAsJsonWithTenantRowFirst() {
        ordersMapper.insert(orders("s1", Map.of("x", 1), ""));
        ordersMapper.insert(orders("s1", Map.of("x", 2), key));
        ordersMapper.insert(orders("s2", Map.of("y", 3), ""));
        try {
            Map<String, Map<String, Integer>> byType = ordersMapper.getSortDataByConfigName(key, key).stream()
                    .collect(Collectors.toMap(SysBusinessOrders::getSortType, SysBusinessOrders::getSortOrders));
            assertEquals(Map.of("s1", Map.of("x", 2), "s2", Map.of("y", 3)), byType);
        } finally {
            ordersMapper.delete(new LambdaQueryWrapper<SysBusinessOrders>().eq(SysBusinessOrders::getConfigName, key));
        }
    }

    @Test
    void thirdPartyAuthsAreReplacedByServiceName() {
        ThirdPartyAuth auth = new ThirdPartyAuth();
        auth.setName1(key);
        auth.setUrl("/a,/b");
        tokenMapper.insertBatch(List.of(auth, auth));
        assertEquals(2, tokenMapper.getOneSysTokenIssue().stream().filter(v -> key.equals(v.getName1())).count());
        tokenMapper.deleteByNames(List.of(key));
        assertTrue(tokenMapper.getOneSysTokenIssue().stream().noneMatch(v -> key.equals(v.getName1())));
    }

    private SysBusinessImport importField(String field, String desc, String importing, String tenant) {
        SysBusinessImport f = new SysBusinessImport();
        f.setConfigName(key);
        f.setFieldName(field);
        f.setImportDesc(desc);
        f.setImporting(importing);
        f.setEnabled("1");
        f.setTenantId(tenant);
        return f;
    }

    private SysBusinessOrders orders(String type, Map<String, Integer> sort, String tenant) {
        SysBusinessOrders o = new SysBusinessOrders();
        o.setConfigName(key);
        o.setSortType(type);
        o.setSortOrders(sort);
        o.setTenantId(tenant);
        return o;
    }
}
