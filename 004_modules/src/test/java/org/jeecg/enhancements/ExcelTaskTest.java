/*
 * Exercises the asynchronous export and import flows of two controllers end to end. A request
 * returns a task sign at once; a worker thread then updates the task record and cache, writes the
 * result or failed-rows file under the upload path, and pushes progress messages to the user's
 * WebSocket session. Before each test the key user logs in and a mocked session is registered with
 * SocketHandler. Messages sent to that session are parsed into a queue that message() drains,
 * while await() polls the database or cache until the worker finishes. The after-each hook deletes
 * task files, task rows, config rows, chains and response messages by key.
 */
package org.jeecg.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jeecg.AppTestBase;
import org.jeecg.common.api.vo.Result;
import org.jeecg.enhancements.modules.business.entity.SysBusinessExport;
import org.jeecg.enhancements.modules.business.entity.SysBusinessImport;
import org.jeecg.enhancements.modules.business.service.ISysBusinessExportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessImportService;
import org.jeecg.enhancements.modules.mes_flow_chain.controller.MesFlowChainController;
import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
import org.jeecg.enhancements.modules.sys_export_task.dto.ExportCacheDto;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_export_task.service.ISysExportTaskService;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.sys_import_task.service.ISysImportTaskService;
import org.jeecg.enhancements.modules.sys_response_msg_config.controller.SysResponseMsgConfigController;
import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;
import org.jeecg.enhancements.modules.sys_response_msg_config.service.ISysResponseMsgConfigService;
import org.jeecg.enhancements.modules.websocket.SocketHandler;
import org.jeecg.enhancements.utils.ExportCacheUtils;
import org.jeecg.enhancements.utils.ImportCacheUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * 异步导出、导入任务（流程链管理、返回信息配置经 MgBaseController）：任务记录、工作线程写出的文件、推给用户连接（交给 SocketHandler 的会话）的消息，
 * 任务进行中再次 init 返回该任务，闲置超时的任务在 init 时关闭
 */
class ExcelTaskTest extends AppTestBase {

    @Autowired
    private MesFlowChainController controller;
    @Autowired
    private IMesFlowChainService chainService;
    @Autowired
    private SysResponseMsgConfigController responseMsgController;
    @Autowired
    private ISysResponseMsgConfigService responseMsgService;
    @Autowired
    private ISysBusinessExportService exportService;
    @Autowired
    private ISysBusinessImportService importService;
    @Autowired
    private ISysExportTaskService exportTaskService;
    @Autowired
    private ISysImportTaskService importTaskService;
    @Autowired
    private ExportCacheUtils exportCacheUtils;
    @Autowired
    private ImportCacheUtils importCacheUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private SocketHandler socketHandler;
    /**
     * Root directory against which each task's filedir and outFile paths are resolved.
     */
    @Value("${jeecg.path.upload}")
    private String uploadPath;

    /** 用户名、配置名与流程链名称的前缀；用户ID不含 "_"（消息接收人取任务标识第一个 "_" 之前的部分） */
    private final String key = "task" + System.nanoTime();
    /**
     * Mocked session passed to SocketHandler; its stubs are set in userWithOpenSocket before it is
     * registered.
     */
    private final WebSocketSession socket = mock(WebSocketSession.class);
    /**
     * Holds every message sent to the session, parsed as JSON, in send order; message() takes from
     * it and discards what does not match.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    /** 登录用户打开的连接：握手拦截记下 Shiro 登录的用户，连接交给 SocketHandler，发到连接的消息收进 received */
    @BeforeEach
    void userWithOpenSocket() throws Exception {
        login(key);
        Map<String, Object> attributes = new HashMap<>();
        // With no request or response the handshake still succeeds and puts the logged-in user
        // into attributes, so login must happen before this call.
        assertTrue(socketHandler.beforeHandshake(null, null, socketHandler, attributes));
        // The session returns those attributes so the handler can tell which user the connection
        // belongs to.
        when(socket.getAttributes()).thenReturn(attributes);
        // isOpen true keeps the handler treating the session as live when it sends.
        when(socket.isOpen()).thenReturn(true);
        // Each outgoing TextMessage payload is parsed and queued instead of being written
        // anywhere.
        doAnswer(call -> received.add(JSONUtil.parseObj(call.<TextMessage>getArgument(0).getPayload()))).when(socket).sendMessage(any());
        // Registering comes last so every stub is in place before the handler can send to the
        // session.
        socketHandler.afterConnectionEstablished(socket);
    }

    @AfterEach
    void clean() throws Exception {
        // Deregisters the session so the handler no longer holds it after this test.
        socketHandler.afterConnectionClosed(socket, CloseStatus.NORMAL);
        // Import user errors are stored under the controller's class name and are cleared here.
        importCacheUtils.delUserError(MesFlowChainController.class.getName());
        // 任务文件所在目录（每个任务一个）
        List<String> files = new ArrayList<>();
        exportTaskService.lambdaQuery().eq(SysExportTask::getWsName, key).list().forEach(t -> files.add(t.getFiledir()));
        importTaskService.lambdaQuery().eq(SysImportTask::getWsName, key).list().forEach(t -> files.add(t.getFiledir()));
        // A null filedir is skipped because new File(parent, null) throws; each remaining file's
        // parent directory is deleted with everything in it.
        files.stream().filter(f -> f != null).forEach(f -> FileUtil.del(new File(uploadPath, f).getParentFile()));
        exportTaskService.remove(new LambdaQueryWrapper<SysExportTask>().eq(SysExportTask::getWsName, key));
        importTaskService.remove(new LambdaQueryWrapper<SysImportTask>().eq(SysImportTask::getWsName, key));
        exportService.remove(new LambdaQueryWrapper<SysBusinessExport>().eq(SysBusinessExport::getConfigName, key));
        importService.remove(new LambdaQueryWrapper<SysBusinessImport>().eq(SysBusinessImport::getConfigName, key));
        // The business-table row inserted by two import tests is removed by config name with plain
        // SQL.
        jdbcTemplate.update("DELETE FROM sys_business_table WHERE config_name = ?", key);
        // Chains and response messages are matched by the key prefix, because their names carry a
        // suffix after it.
        chainService.remove(new LambdaQueryWrapper<MesFlowChain>().likeRight(MesFlowChain::getChainName, key));
        responseMsgService.remove(new LambdaQueryWrapper<SysResponseMsgConfig>().likeRight(SysResponseMsgConfig::getRespMsg, key));
    }

    @Test
    void exportTaskWritesTheSelectedRowsOfTheConfiguredColumnsAndASecondInitAnswersWithIt() throws Exception {
        // Three chains exist, but only the ids of a and c are selected later, so b must not reach
        // the file.
        String a = chain("a"), c = chain("c");
        chain("b");
        // One public export field, so the exported sheet has a single column.
        SysBusinessExport field = new SysBusinessExport();
        field.setConfigName(key);
        field.setFieldName("chainName");
        field.setTenantId("");
        exportService.save(field);

        // With no task running, init answers with a fresh sign that starts with the user name and
        // carries empty initData.
        JSONObject first = result(export(Map.of("sign", "init", "configName", key)));
        assertTrue(first.getStr("sign").startsWith(key + "-id_export"));
        assertTrue(first.getJSONArray("initData").isEmpty());

        String sign;
        // 工作线程按实体类加锁改写 @Excel 注解，这里占住锁让任务停在进行中
        synchronized (MesFlowChain.class) {
            // The request returns the new task's sign as result; selections are the ids of a and
            // c, sorted by chainName descending, 10 per page.
            sign = JSONUtil.parseObj(export(Map.of("sign", "request", "configName", key, "selections", a + "," + c,
                    "column", "chainName", "order", "desc", "pageSize", 10))).getStr("result");
            // Progress above 0 shows the worker has started and is now waiting on the held lock,
            // so the task is still in progress.
            await(() -> exportCacheUtils.get(sign) != null && exportCacheUtils.get(sign).getProgress() > 0);
            // A second init while the task runs returns that task, both as sign and as
            // currentTask, rather than a new sign.
            JSONObject again = result(export(Map.of("sign", "init", "configName", key)));
            assertEquals(sign, again.getStr("sign"));
            assertEquals(sign, again.getJSONObject("currentTask").getStr("sign"));
        }
        // Leaving the synchronized block lets the worker finish, and the record reaches 已完成.
        await(() -> "已完成".equals(exportTaskService.lambdaQuery().eq(SysExportTask::getSign, sign).one().getStatus()));
        SysExportTask task = exportTaskService.lambdaQuery().eq(SysExportTask::getSign, sign).one();
        assertEquals(100.0, task.getProgress());
        // dcount is 2 for the two selected chains, not 3 for all of them.
        assertEquals(2L, task.getDcount());
        try (Workbook workbook = WorkbookFactory.create(new File(uploadPath, task.getFiledir()))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Index 2 holds the header and data follows; descending chainName puts key+c before
            // key+a.
            assertEquals(List.of(List.of("流程链名称"), List.of(key + "c"), List.of(key + "a")),
                    List.of(cells(sheet.getRow(2)), cells(sheet.getRow(3)), cells(sheet.getRow(4))));
            // No row after the two data rows, since b was not selected.
            assertNull(sheet.getRow(5));
        }
        // The start message for this sign has to arrive; other messages queued before it are
        // consumed and skipped.
        message("export_" + key, Map.of("type", "start", "sign", sign));
    }

    @Test
    void initClosesATaskIdlePastFiveMinutes() throws Exception {
        // The sign follows the same user-name-first form as real task signs.
        String sign = key + "-id_stale";
        // create returns a cache dto whose id names a task record, which is fetched below so both
        // are saved together.
        ExportCacheDto dto = exportCacheUtils.create(sign, "xlsx", "", Map.of("configName", key), key);
        // The last activity is set six minutes back, beyond the five-minute idle limit that init
        // checks.
        dto.setLast(System.currentTimeMillis() - 6 * 60 * 1000);
        exportCacheUtils.save(dto, exportTaskService.getById(dto.getId()));
        // Records sign as the user's current task for this controller, which is where init looks.
        exportCacheUtils.saveUserStatus(MesFlowChainController.class.getName(), sign);

        // init still reports the stale task as currentTask, but marks it 已超时, drops its cache
        // entry and resets the user status to an empty string.
        JSONObject init = result(export(Map.of("sign", "init", "configName", key)));
        assertEquals(sign, init.getJSONObject("currentTask").getStr("sign"));
        assertEquals("已超时", exportTaskService.getById(dto.getId()).getStatus());
        assertNull(exportCacheUtils.get(sign));
        assertEquals("", exportCacheUtils.getUserStatus(MesFlowChainController.class.getName()));
        // 超时通知经两参数的 sendMessage 广播给所有连接
        message("export_" + key, Map.of("type", "error", "sign", sign, "msg", "已超时！"));
    }

    @Test
    void importSavesTheValidRowsAndWritesTheFailedRowsFileWhenPartialSuccessIsAllowed() throws Exception {
        // import_must_succeed '0' lets this config save the valid rows even when others fail.
        jdbcTemplate.update("INSERT INTO sys_business_table (id, config_name, import_must_succeed) VALUES (?, ?, '0')", key, key);
        SysImportTask task = importWithOneBlankName("已完成");
        assertEquals(List.of(key + "x"), chainService.lambdaQuery().likeRight(MesFlowChain::getChainName, key).list()
                .stream().map(MesFlowChain::getChainName).toList());
        // Only one row is counted, because the blank-name row fails the needed check.
        assertEquals(1L, task.getDcount());
        assertTrue(task.getErrorMsg().startsWith("成功导入1条数据。") && task.getErrorMsg().contains("【名称】不能为空"), task.getErrorMsg());
        // The failed rows go to a separate file named 失败行_ plus the upload name "book.xlsx" with
        // its dot dropped.
        assertTrue(task.getOutFile().endsWith("失败行_bookxlsx") && new File(uploadPath, task.getOutFile()).isFile(), task.getOutFile());
        // The final message is "complete" and carries the failed-rows file path.
        message("import_" + key, Map.of("type", "complete", "sign", task.getSign(), "outFile", task.getOutFile()));
    }

    @Test
    void importFailsAsAWholeAndMarksTheFailedRowsWhenEveryRowMustSucceed() throws Exception {
        // 没有业务表配置时 importMustSucceed 取 "1"
        SysImportTask task = importWithOneBlankName("已失败");
        // No chain is saved at all: one failed row rejects the whole upload.
        assertTrue(chainService.lambdaQuery().likeRight(MesFlowChain::getChainName, key).list().isEmpty());
        assertTrue(task.getErrorMsg().contains("【名称】不能为空"), task.getErrorMsg());
        // Here the output is named 标记失败行_, the file with its failed rows marked.
        assertTrue(task.getOutFile().endsWith("标记失败行_bookxlsx") && new File(uploadPath, task.getOutFile()).isFile(), task.getOutFile());
        // A failed whole-file import ends with an "error" message instead of "complete".
        message("import_" + key, Map.of("type", "error", "sign", task.getSign(), "outFile", task.getOutFile()));
    }

    @Test
    void failedRowsFileHoldsTheRowsThatFailedWithTheirConvertedCells() throws Exception {
        jdbcTemplate.update("INSERT INTO sys_business_table (id, config_name, import_must_succeed) VALUES (?, ?, '0')", key, key);
        responseMsgFields();
        // One random code in [1,000,000, 2,000,000,000) is shared by all three valid rows, and all
        // three are still saved.
        int code = ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);
        // Rows 1 to 3 are title, description and header; "abc" cannot become a numeric code, so
        // that row, the sixth counting from 1, fails.
        SysImportTask task = importTask(workbook(List.of(List.of("标题"), List.of("说明"), List.of("返回码", "返回信息"),
                List.of(code, key + "a"), List.of(code, key + "b"), List.of("abc", key + "x"), List.of(code, key + "c"))), "已完成",
                responseMsgController::importExcel);
        // Three of the four data rows are saved.
        assertEquals(3, responseMsgService.lambdaQuery().likeRight(SysResponseMsgConfig::getRespMsg, key).count());
        assertTrue(task.getErrorMsg().contains("第【6】行"), task.getErrorMsg());
        try (Workbook workbook = WorkbookFactory.create(new File(uploadPath, task.getOutFile()))) {
            Sheet sheet = workbook.getSheetAt(0);
            // In the failed-rows file the header sits at index 2 as in the upload, and the failed
            // row follows with its unconvertible code written as empty text.
            assertEquals(List.of(List.of("返回码", "返回信息"), List.of("", key + "x")), List.of(cells(sheet.getRow(2)), cells(sheet.getRow(3))));
            // Only the failed row is copied; the valid rows are absent.
            assertNull(sheet.getRow(4));
        }
    }

    @Test
    void aFilledInTemplateImports() throws Exception {
        responseMsgFields();
        MockHttpServletResponse template = new MockHttpServletResponse();
        // Fetches the blank import template for the response-message config from the response
        // body.
        responseMsgController.exportXls(new MockHttpServletRequest(), new HashMap<>(Map.of("sign", "template", "configName", key)), template);
        ByteArrayOutputStream filled = new ByteArrayOutputStream();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(template.getContentAsByteArray()))) {
            Sheet sheet = workbook.getSheetAt(0);
            // The header is the template's last row, so the new rows go directly below it.
            List<String> header = cells(sheet.getRow(sheet.getLastRowNum()));
            // Appends two rows and places each value in the column where the header names it.
            for (int i = 0; i < 2; i++) {
                Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                row.createCell(header.indexOf("返回码")).setCellValue(ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000));
                row.createCell(header.indexOf("返回信息")).setCellValue(key + i);
            }
            workbook.write(filled);
        }
        // The filled template imports unchanged, and both rows are saved.
        importTask(filled.toByteArray(), "已完成", responseMsgController::importExcel);
        assertEquals(List.of(key + 0, key + 1), responseMsgService.lambdaQuery().likeRight(SysResponseMsgConfig::getRespMsg, key)
                .orderByAsc(SysResponseMsgConfig::getRespMsg).list().stream().map(SysResponseMsgConfig::getRespMsg).toList());
    }

    /** 每行都有效时，请求参数中的字段值（如外键）也作为默认值写入每行 */
    @Test
    void aCleanImportTakesTheDefaultFieldValuesOfTheRequest() throws Exception {
        importField("chainName", "名称", "1");
        // enable is not a column in the sheet; its value comes only from the extra request
        // parameter.
        importTask(workbook(List.of(List.of("标题"), List.of("说明"), List.of("*名称"), List.of(key + "x"))), "已完成", controller::importExcel,
                Map.of("enable", "7"));
        assertEquals(List.of("7"), chainService.lambdaQuery().likeRight(MesFlowChain::getChainName, key).list().stream().map(MesFlowChain::getEnable).toList());
    }

    /** 同步导入：上传的文件（内存中的也一样）解析后保存 */
    @Test
    void aSynchronousImportSavesTheUploadedRows() throws Exception {
        responseMsgFields();
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
        // Same layout as the asynchronous uploads: title, description, header, then one data row.
        request.addFile(new MockMultipartFile("file", "book.xlsx", null, workbook(List.of(List.of("标题"), List.of("说明"), List.of("返回码", "返回信息"),
                List.of(ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000), key + "s")))));
        // importExcelSync has saved the rows by the time it returns, so the count below can be
        // checked at once.
        Result<?> result = responseMsgController.importExcelSync(request, SysResponseMsgConfig.class, key);
        assertTrue(result.isSuccess(), result.getMessage());
        assertEquals(1, responseMsgService.lambdaQuery().eq(SysResponseMsgConfig::getRespMsg, key + "s").count());
    }

    /** 上传一行有效、一行缺少必填名称的工作簿，等任务以给定状态结束，返回任务记录 */
    private SysImportTask importWithOneBlankName(String endStatus) throws Exception {
        // Name is needed and enable is optional; the second data row leaves the name empty.
        importField("chainName", "名称", "1");
        importField("enable", "启用", "0");
        return importTask(workbook(List.of(List.of("标题"), List.of("说明"), List.of("*名称", "启用"), List.of(key + "x", "1"), List.of("", "0"))),
                endStatus, controller::importExcel);
    }

    /** 返回信息配置的导入字段（导入名称同 @Excel 名称） */
    private void responseMsgFields() {
        // Neither field is needed; the header text must match these descriptions.
        importField("respCode", "返回码", "0");
        importField("respMsg", "返回信息", "0");
    }

    /** 经控制器的 importExcel 上传工作簿，等任务以给定状态结束，返回任务记录 */
    private SysImportTask importTask(byte[] book, String endStatus, ImportExcel importExcel) throws Exception {
        return importTask(book, endStatus, importExcel, Map.of());
    }

    /** 同上，请求另带给定参数 */
    private SysImportTask importTask(byte[] book, String endStatus, ImportExcel importExcel, Map<String, Object> extra) throws Exception {
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
        request.addFile(new MockMultipartFile("file", "book.xlsx", null, book));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A mutable map, so the extra parameters can add to or replace sign and configName.
        Map<String, Object> params = new HashMap<>(Map.of("sign", "request", "configName", key));
        params.putAll(extra);
        importExcel.call(request, response, params);
        // The asynchronous reply carries the task sign as result.
        String sign = JSONUtil.parseObj(response.getContentAsString(StandardCharsets.UTF_8)).getStr("result");
        // The start message is awaited first, so it is consumed before any later status message is
        // looked for.
        message("import_" + key, Map.of("type", "start", "sign", sign));
        // Polls the task row until it reaches endStatus, giving up after about 30 seconds.
        await(() -> endStatus.equals(importTaskService.lambdaQuery().eq(SysImportTask::getSign, sign).one().getStatus()));
        return importTaskService.lambdaQuery().eq(SysImportTask::getSign, sign).one();
    }

    /** MgBaseController 各界面的 importExcel */
    private interface ImportExcel {
        /**
         * Matches the signature of the controllers' importExcel so their methods can be passed as
         * references.
         */
        void call(HttpServletRequest request, HttpServletResponse response, Map<String, Object> params);
    }

    /**
     * Public, enabled, importing field; needed "1" requires a value in every row.
     */
    private void importField(String field, String desc, String needed) {
        SysBusinessImport i = new SysBusinessImport();
        i.setConfigName(key);
        i.setFieldName(field);
        i.setImportDesc(desc);
        i.setImporting("1");
        i.setEnabled("1");
        i.setNeeded(needed);
        i.setTenantId("");
        importService.save(i);
    }

    /**
     * save fills in the generated id, which is then used as an export selection.
     */
    private String chain(String name) {
        MesFlowChain chain = new MesFlowChain();
        chain.setChainName(key + name);
        chainService.save(chain);
        return chain.getId();
    }

    /**
     * The body is copied into a HashMap, which unlike Map.of can be modified; the raw JSON reply
     * is returned.
     */
    private String export(Map<String, Object> body) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        controller.exportXls(new MockHttpServletRequest(), new HashMap<>(body), response);
        return response.getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Takes the "result" object out of a controller reply.
     */
    private static JSONObject result(String reply) {
        return JSONUtil.parseObj(reply).getJSONObject("result");
    }

    /** 等到收到给定类型、内容含给定各项的消息 */
    private void message(String type, Map<String, String> expected) throws InterruptedException {
        // One 20-second deadline covers the whole wait; each poll waits only for the time left and
        // returns null at once when none is left.
        long end = System.currentTimeMillis() + 20000;
        for (JSONObject m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            JSONObject payload = m.getJSONObject("payload");
            // A match needs the given type and each expected entry equal to the payload field;
            // non-matching messages are dropped, so a later call sees only later messages.
            if (type.equals(m.getStr("type")) && expected.entrySet().stream().allMatch(e -> e.getValue().equals(payload.getStr(e.getKey())))) {
                return;
            }
        }
        // Reached when the deadline passes without a matching message.
        throw new AssertionError("no " + type + " message " + expected);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 checks 100 ms apart, about 30 seconds, and then one final check decides the
        // assertion.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> cells(Row row) {
        List<String> cells = new ArrayList<>();
        // Reads each cell as text; POI throws on a numeric cell, so only rows made of text cells
        // can be compared this way.
        row.forEach(cell -> cells.add(cell.getStringCellValue()));
        return cells;
    }
}
