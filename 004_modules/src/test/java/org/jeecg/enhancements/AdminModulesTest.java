/*
 * Exercises the admin controllers and services by calling them directly as beans, without HTTP, so
 * each answer is the Result a controller returns. Rows are told apart by a key from
 * System.nanoTime, which tests write into a searchable column and remove at the end. Where a new
 * row's id is unknown, singleId lists the rows filtered by the key and returns the id of the
 * single match for queryById. Two tests build AspectJ proxies by hand to apply an aspect to a
 * plain object. The button test takes the argument resolver out of the handler adapter and
 * resolves a parameter of this class's own button method.
 */
package org.jeecg.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;
import java.util.Map;

import org.jeecg.AppTestBase;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.business.dto.CustomButtonBody;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.ResponseMsgUtils;
import org.jeecg.enhancements.annotations.AddBindingData;
import org.jeecg.enhancements.annotations.RequestButtonBody;
import org.jeecg.enhancements.annotations.aspect.AddBindingDataAspect;
import org.jeecg.enhancements.annotations.resolvers.RequestButtonBodyArgumentResolver;
import org.jeecg.enhancements.modules.app.AppBadgesController;
import org.jeecg.enhancements.modules.general.controller.SysGeneralBindingController;
import org.jeecg.enhancements.modules.general.entity.SysGeneralBinding;
import org.jeecg.enhancements.modules.mes_flow_chain.controller.MesFlowChainController;
import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.jeecg.enhancements.modules.notice_setting.controller.NoticeSettingController;
import org.jeecg.enhancements.modules.notice_setting.entity.NoticeSetting;
import org.jeecg.enhancements.modules.notice_setting.service.INoticeSettingService;
import org.jeecg.enhancements.modules.sys_export_task.controller.SysExportTaskController;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_import_task.controller.SysImportTaskController;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.sys_interface.controller.SysInterfaceController;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_response_msg_config.controller.SysResponseMsgConfigController;
import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;
import org.jeecg.enhancements.modules.sys_response_msg_config.service.ISysResponseMsgConfigService;
import org.jeecg.enhancements.modules.sys_theinterface_log.controller.SysTheinterfaceLogController;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;
import org.jeecg.enhancements.modules.sys_theinterface_log.service.ISysTheinterfaceLogService;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockPart;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * 001_org 的管理模块：返回信息、通知设置、接口与接口日志、通用关联、流程链、导入导出任务、APP 角标与按钮参数解析
 */
class AdminModulesTest extends AppTestBase {

    @Autowired
    private SysResponseMsgConfigController responseMsgController;
    @Autowired
    private ISysResponseMsgConfigService responseMsgService;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private NoticeSettingController noticeController;
    @Autowired
    private INoticeSettingService noticeService;
    @Autowired
    private SysInterfaceController interfaceController;
    @Autowired
    private SysTheinterfaceLogController logController;
    @Autowired
    private ISysTheinterfaceLogService logService;
    @Autowired
    private MesFlowChainController flowChainController;
    @Autowired
    private SysGeneralBindingController bindingController;
    @Autowired
    private SysExportTaskController exportTaskController;
    @Autowired
    private SysImportTaskController importTaskController;
    @Autowired
    private AppBadgesController appBadgesController;
    @Autowired
    private RequestMappingHandlerAdapter handlerAdapter;
    @Autowired
    private AddBindingDataAspect addBindingDataAspect;
    @Autowired
    private IMesFlowChainService flowChainService;

    /**
     * adm plus System.nanoTime, e.g. adm987654321; depending on the test it serves as tenant id,
     * user name, interface number, sign or chain name.
     */
    private final String key = "adm" + System.nanoTime();

    @Test
    void responseMessageComesPerTenantFallingBackToTheCommonOne() {
        login("enh_user");
        // A return code taken from the nanosecond clock whose absolute value stays below
        // 1,000,000,000, so the cast to int cannot overflow, e.g. 1234567890123 % 1_000_000_000 =
        // 234567890.
        int code = (int) (System.nanoTime() % 1_000_000_000);
        try {
            // With the empty tenant, add creates the common entry shared by all tenants.
            TenantContext.setTenant("");
            assertTrue(responseMsgController.add(respMsg(code, "common")).isSuccess());
            TenantContext.setTenant(key);
            // Under a real tenant the controller refuses the add, so this tenant's own entry is
            // saved through the service with its tenant id set explicitly.
            assertThrows(JeecgBootException.class, () -> responseMsgController.add(respMsg(code, "refused")));
            SysResponseMsgConfig own = respMsg(code, "own");
            own.setTenantId(key);
            responseMsgService.save(own);

            // With the tenant's own entry present, MgServerException takes its message and keeps
            // the code.
            assertEquals("own", MgServerException.create(code).getMessage());
            assertEquals(code, MgServerException.create(code).getRespCode());
            // 列表：租户自己的配置取代同一返回码的公共配置
            IPage<?> listed = (IPage<?>) responseMsgController.queryPageList(respMsg(code, null), 1, 10, new MockHttpServletRequest()).getResult();
            // List records come back as maps, so respMsg is read by key.
            assertEquals(List.of("own"), listed.getRecords().stream().map(r -> ((Map<?, ?>) r).get("respMsg")).toList());
            TenantContext.setTenant(key + "x");
            // Tenant key+x has no entry of its own, so the lookup falls back to the common
            // message.
            assertEquals("common", ResponseMsgUtils.getRespConfigByCode(code).getRespMsg());

            // 编辑另一租户的记录（请求中带自己的租户）：那条记录不变，为自己另存一份；请求不带租户也可编辑
            SysResponseMsgConfig ofOther = respMsg(code, "edited");
            ofOther.setId(own.getId());
            ofOther.setTenantId(key + "x");
            responseMsgController.edit(ofOther);
            assertEquals(List.of("own", key), List.of(responseMsgService.getById(own.getId()).getRespMsg(), responseMsgService.getById(own.getId()).getTenantId()));
            // The copy is stored under key+x, both the current tenant and the tenant named in the
            // edited record, and carries the edited message.
            SysResponseMsgConfig copy = responseMsgService.lambdaQuery().eq(SysResponseMsgConfig::getRespCode, code).eq(SysResponseMsgConfig::getTenantId, key + "x").one();
            assertEquals("edited", copy.getRespMsg());
            // With no tenant in the request, the edit changes the copy in place and its stored
            // tenant stays key+x.
            copy.setTenantId(null);
            copy.setRespMsg("edited again");
            responseMsgController.edit(copy);
            assertEquals(List.of("edited again", key + "x"), List.of(responseMsgService.getById(copy.getId()).getRespMsg(), responseMsgService.getById(copy.getId()).getTenantId()));
        } finally {
            // Removes every config with this code, whether common, own or copy.
            responseMsgService.remove(new LambdaQueryWrapper<SysResponseMsgConfig>().eq(SysResponseMsgConfig::getRespCode, code));
            // 返回信息缓存，以及列表按租户缓存的下级租户（键即租户 id）
            redisUtil.del("sys:response:msg:" + key + ":" + code, "sys:response:msg:" + key + "x:" + code, key, key + "x" + code);
        }
    }

    @Test
    void noticeSettingKeepsOneRowPerUserAndMessageType() {
        // Logs in under the key, so the settings belong to a user that no other run shares.
        login(key);
        noticeController.noticeSetting(notice("a"));
        // Saving type a twice must still leave one row for a, giving one row per user and message
        // type.
        noticeController.noticeSetting(notice("a"));
        noticeController.noticeSetting(notice("b"));
        List<NoticeSetting> rows = noticeService.list(new LambdaQueryWrapper<NoticeSetting>().eq(NoticeSetting::getUser, key));
        assertEquals(List.of("a", "b"), rows.stream().map(NoticeSetting::getMsgType).sorted().toList());
        // A setting with no message type is refused.
        assertFalse(noticeController.noticeSetting(new NoticeSetting()).isSuccess());
        // 设置总是保存给登录用户，请求中的其他账号被忽略
        NoticeSetting forOther = notice("c");
        forOther.setUser(key + "other");
        noticeController.noticeSetting(forOther);
        assertEquals(0, noticeService.count(new LambdaQueryWrapper<NoticeSetting>().eq(NoticeSetting::getUser, key + "other")));
        // Three rows, a, b and c; c went to the logged-in user despite the other name in the
        // request.
        assertEquals(3, noticeService.count(new LambdaQueryWrapper<NoticeSetting>().eq(NoticeSetting::getUser, key)));
        noticeService.remove(new LambdaQueryWrapper<NoticeSetting>().eq(NoticeSetting::getUser, key));
    }

    @Test
    void interfacesLogsBindingsAndFlowChainsAreAdministered() {
        login("enh_user");
        // Each block below adds a record, finds it by the key, edits it, reads it back and deletes
        // it; after the delete, queryById must report failure.
        SysInterface sysInterface = new SysInterface();
        sysInterface.setInterfaceNo(key);
        interfaceController.add(sysInterface);
        SysInterface filter = new SysInterface();
        filter.setInterfaceNo(key);
        // The id is not known after add, so it is found by listing with the key as filter.
        SysInterface added = interfaceController.queryById(singleId(interfaceController.queryPageList(filter, 1, 10, new MockHttpServletRequest()))).getResult();
        added.setInterfaceName("edited");
        interfaceController.edit(added);
        assertEquals("edited", interfaceController.queryById(added.getId()).getResult().getInterfaceName());
        interfaceController.delete(added.getId());
        assertFalse(interfaceController.queryById(added.getId()).isSuccess());

        SysTheinterfaceLog log = new SysTheinterfaceLog();
        log.setTheInterfacelogNo(key);
        // The log is saved through the service, which fills its id, and then edited through the
        // controller.
        logService.save(log);
        log.setOperationStatus("done");
        logController.edit(log);
        SysTheinterfaceLog logFilter = new SysTheinterfaceLog();
        logFilter.setTheInterfacelogNo(key);
        assertEquals("done", logController.queryById(singleId(logController.queryPageList(logFilter, 1, 10, new MockHttpServletRequest()))).getResult().getOperationStatus());
        logController.delete(log.getId());
        assertFalse(logController.queryById(log.getId()).isSuccess());

        SysGeneralBinding binding = new SysGeneralBinding();
        binding.setOriTableName(key);
        binding.setOriId("o1");
        // The binding's id is later read from this same object for the edit and the delete.
        bindingController.add(binding);
        binding.setJoinId("j1");
        bindingController.edit(binding);
        SysGeneralBinding bindingFilter = new SysGeneralBinding();
        bindingFilter.setOriTableName(key);
        assertEquals("j1", bindingController.queryById(singleId(bindingController.queryPageList(bindingFilter, 1, 10, new MockHttpServletRequest()))).getResult().getJoinId());
        bindingController.delete(binding.getId());
        assertFalse(bindingController.queryById(binding.getId()).isSuccess());

        MesFlowChain chain = new MesFlowChain();
        chain.setChainName(key);
        flowChainController.add(chain);
        chain.setEnable("1");
        flowChainController.edit(chain);
        assertEquals("1", flowChainController.queryById(chain.getId()).getResult().getEnable());
        flowChainController.delete(chain.getId());
        assertFalse(flowChainController.queryById(chain.getId()).isSuccess());
    }

    /** @AddBindingData：保存关联失败（此处 mg-system 没有该关联配置）时，方法写入的数据一起回滚 */
    @Test
    void aFailedBindingRollsBackItsMethod() {
        // Proxying a plain ChainSaver makes save run inside the @AddBindingData advice; the suffix
        // bound keeps this chain name apart from the other tests.
        AspectJProxyFactory factory = new AspectJProxyFactory(new ChainSaver(flowChainService));
        factory.addAspect(addBindingDataAspect);
        ChainSaver saver = factory.getProxy();
        MesFlowChain chain = new MesFlowChain();
        chain.setChainName(key + "bound");
        assertThrows(Exception.class, () -> saver.save(chain));
        // No chain with that name may remain after the failed call.
        assertEquals(0, flowChainService.count(new LambdaQueryWrapper<MesFlowChain>().eq(MesFlowChain::getChainName, key + "bound")));
    }

    static class ChainSaver {
        private final IMesFlowChainService service;

        ChainSaver(IMesFlowChainService service) {
            this.service = service;
        }

        @AddBindingData("chain")
        public void save(MesFlowChain chain) {
            service.save(chain);
        }
    }

    @Test
    void exportAndImportTasksAreAdministeredAndDeletedWithoutAuth() {
        login("enh_user");
        // Export and import tasks follow the same add, find by sign, edit and read-back cycle, and
        // are removed with deleteWithoutAuth.
        SysExportTask exportTask = new SysExportTask();
        exportTask.setSign(key);
        exportTask.setDownloadFlag("0");
        exportTaskController.add(exportTask);
        SysExportTask exportFilter = new SysExportTask();
        exportFilter.setSign(key);
        exportTask = exportTaskController.queryById(singleId(exportTaskController.queryPageList(exportFilter, 1, 10, new MockHttpServletRequest()))).getResult();
        exportTask.setDownloadFlag("1");
        exportTaskController.edit(exportTask);
        assertEquals("1", exportTaskController.queryById(exportTask.getId()).getResult().getDownloadFlag());
        exportTaskController.deleteWithoutAuth(exportTask.getId());
        assertFalse(exportTaskController.queryById(exportTask.getId()).isSuccess());

        SysImportTask importTask = new SysImportTask();
        importTask.setSign(key);
        importTaskController.add(importTask);
        SysImportTask importFilter = new SysImportTask();
        importFilter.setSign(key);
        importTask = importTaskController.queryById(singleId(importTaskController.queryPageList(importFilter, 1, 10, new MockHttpServletRequest()))).getResult();
        importTask.setStatus("done");
        importTaskController.edit(importTask);
        assertEquals("done", importTaskController.queryById(importTask.getId()).getResult().getStatus());
        importTaskController.deleteWithoutAuth(importTask.getId());
        assertFalse(importTaskController.queryById(importTask.getId()).isSuccess());
    }

    @Test
    void appBadgesAreEmptyWithoutBadgeMethods() {
        // With no badge methods the controller still succeeds and answers an empty map for any
        // argument.
        Result<?> result = appBadgesController.appBadges("any");
        assertTrue(result.isSuccess());
        assertEquals(Map.of(), result.getResult());
    }

    @Test
    void buttonBodyIsResolvedFromAMultipartRequest() throws Exception {
        // Takes the resolver from the adapter's own list, so the test uses the instance Spring MVC
        // registered.
        RequestButtonBodyArgumentResolver resolver = handlerAdapter.getArgumentResolvers().stream()
                .filter(RequestButtonBodyArgumentResolver.class::isInstance).map(RequestButtonBodyArgumentResolver.class::cast).findFirst().orElseThrow();
        // Parameter 0 of button carries @RequestButtonBody and the element type MesFlowChain,
        // which the selection must be read as.
        MethodParameter parameter = new MethodParameter(getClass().getDeclaredMethod("button", CustomButtonBody.class), 0);
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
        // selection arrives as a JSON array part; no record part is sent, so record comes back
        // null.
        request.addPart(new MockPart("selection", "[{\"chainName\":\"x\"}]".getBytes()));
        // The expected order a.txt, b.txt follows the numeric suffixes, 2 before 10, where plain
        // text order would put file_10 first.
        request.addFile(new MockMultipartFile("file_10", "b.txt", null, new byte[]{1}));
        request.addFile(new MockMultipartFile("file_2", "a.txt", null, new byte[]{1}));
        assertTrue(resolver.supportsParameter(parameter));
        // The model-and-view container and the binder factory are null, so the resolver works from
        // the request alone.
        CustomButtonBody<?> body = (CustomButtonBody<?>) resolver.resolveArgument(parameter, null, new ServletWebRequest(request), null);
        assertEquals("x", ((MesFlowChain) body.getSelection().get(0)).getChainName());
        assertNull(body.getRecord());
        assertEquals(List.of("a.txt", "b.txt"), body.getFileList().stream().map(f -> f.getOriginalFilename()).toList());
    }

    /**
     * Never called; it only supplies the annotated parameter.
     */
    void button(@RequestButtonBody CustomButtonBody<MesFlowChain> body) {
    }

    private static SysResponseMsgConfig respMsg(int code, String msg) {
        SysResponseMsgConfig c = new SysResponseMsgConfig();
        c.setRespCode(code);
        c.setRespMsg(msg);
        return c;
    }

    private static NoticeSetting notice(String msgType) {
        NoticeSetting n = new NoticeSetting();
        n.setMsgType(msgType);
        return n;
    }

    /** 列表经 DictAspect 后记录是 JSON 对象 */
    private static String singleId(Result<? extends IPage<?>> result) {
        List<?> records = result.getResult().getRecords();
        // Fails unless the key matched exactly one record.
        assertEquals(1, records.size());
        return (String) ((Map<?, ?>) records.get(0)).get("id");
    }
}
