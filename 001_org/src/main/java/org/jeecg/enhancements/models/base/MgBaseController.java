/*
 * Adds shared controller behaviour on top of JeecgController: asynchronous Excel export and
 * import, paged listing in several view types, batch editing, and getters that hand the injected
 * helpers to the export and import interfaces. Export and import are driven by a "sign" value in
 * the request body. An "init" call reports the user's running task and recent finished tasks. A
 * "request" call saves inputs, builds a new sign and passes the work as a Consumer to setExportDto
 * or setImportDto. Start and error events go over WebSocket on the channel "export_" or "import_"
 * plus wsName. Results are written as JSON straight into the servlet response through
 * returnMessage instead of being returned.
 */
package org.jeecg.enhancements.models.base;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.constant.enums.MgViewTypeEnum;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.system.query.QueryRuleEnum;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.enhancements.modules.business.service.ISysBusinessExportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessImportService;
import org.jeecg.enhancements.modules.dict.util.FieldDictConfigUtil;
import org.jeecg.enhancements.modules.sys_export_task.dto.ExportCacheDto;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_import_task.dto.ImportCacheDto;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.websocket.WebSocketUtils;
import org.jeecg.enhancements.utils.ExportCacheUtils;
import org.jeecg.enhancements.utils.ImportCacheUtils;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * @Description: 基础控制层 实现部分专有功能和下载等
 */
public abstract class MgBaseController<T, S extends IService<T>> extends JeecgController<T, S>
        implements IMgBaseControllerExport<T, S>, IMgBaseControllerImport<T, S> {
    private static final Logger log = LoggerFactory.getLogger(MgBaseController.class);

    //---------------------------------------------------------------查询和分页相关开始---------------------------------------------------------------

    private static final String VIEW_TYPE_MG = "viewType_mg";
    /**
     * Request parameter whose first value is URL-decoded and parsed as a JSON object of view
     * options, such as maxSum for the calendar and groupField or groupFieldValue for the
     * dashboard.
     */
    private static final String VIEW_TYPE_MAP_MG = "viewTypeMap_mg";
    /**
     * Key in the view options giving the calendar page size; mgList falls back to 20 when it is
     * absent.
     */
    private static final String CALENDAR_MAX_SUM = "maxSum";
    /**
     * Key in the view options naming the column the dashboard groups rows by; it is joined into
     * SQL, so mgList checks it against a pattern first.
     */
    private static final String DASHBOARD_GROUP_FIELD = "groupField";
    /**
     * Key in the view options picking a single dashboard group; absent, blank and non-blank values
     * each take a different branch in mgList.
     */
    private static final String DASHBOARD_GROUP_FIELD_VALUE = "groupFieldValue";
    //---------------------------------------------------------------查询和分页相关结束---------------------------------------------------------------


    //---------------------------------------------------------------下载相关开始---------------------------------------------------------------
    @Autowired
    S service;
    /**
     * The service bound to the entity type; every page, list and update query in this class goes
     * through it, and getService exposes it.
     */
    @Resource
    ExportCacheUtils exportCacheUtils;
    @Resource
    ImportCacheUtils importCacheUtils;
    @Resource
    private ISysBusinessImportService businessImportService;
    @Resource
    private ISysBusinessExportService businessExportService;
    @Resource
    private PreferenceUtils preferenceUtils;
    @Resource
    private WebSocketUtils webSocketUtils;
    /**
     * Root directory that the relative paths of uploaded import files are resolved against in
     * handleImportExcelAsync.
     */
    @Value("${jeecg.path.upload}")
    private String uploadPath;
    /**
     * Upload type setting; in this class it is only read through getUploadType.
     */
    @Value(value = "${jeecg.uploadType}")
    private String uploadType;
    //---------------------------------------------------------------下载相关结束---------------------------------------------------------------


    //---------------------------------------------------------------字典相关开始---------------------------------------------------------------
    @Resource
    private FieldDictConfigUtil fieldDictConfigUtil;

    @Lazy
    @Resource
    private CommonAPI commonApi;

    /**
     * Lets subclasses reach the dictionary configuration helper without their own injection.
     */
    protected FieldDictConfigUtil getFieldDictConfigUtil() {
        return fieldDictConfigUtil;
    }

    /**
     * Lets subclasses reach the lazily resolved CommonAPI bean.
     */
    protected CommonAPI getCommonApi() {
        return commonApi;
    }
    //---------------------------------------------------------------字典相关结束---------------------------------------------------------------


    //---------------------------------------------------------------进度相关开始---------------------------------------------------------------
    /**
     * 进度_加载基础 5
     */
    public static final int PROGRESS_1 = 5;
    /**
     * 进度 10
     */
    public static final int PROGRESS_2 = 10;
    /**
     * 进度 20
     */
    public static final int PROGRESS_3 = 20;
    /**
     * 进度 50
     */
    public static final int PROGRESS_4 = 50;
    /**
     * 进度 60
     */
    public static final int PROGRESS_5 = 60;
    /**
     * 进度_保存基础 65
     */
    public static final int PROGRESS_6 = 65;
    /**
     * 进度_保存关联 70
     */
    public static final int PROGRESS_7 = 70;
    /**
     * 进度_生成报告 80
     */
    public static final int PROGRESS_8 = 80;
    /**
     * 进度_生成附件 90
     */
    public static final int PROGRESS_9 = 90;
    /**
     * 进度_完成 100
     */
    public static final int PROGRESS_10 = 100;
    /**
     * Alias for PROGRESS_5 (60), the progress value that marks the end of the loading stage.
     */
    public static final int LOAD_END_PROGRESS = PROGRESS_5;
    /**
     * Index k holds PROGRESS_k, with 0 at index 0, so getProgress()[4] is 50 and getProgress()[10]
     * is 100. getProgress returns this same array, so any change a caller makes is seen by every
     * later caller.
     */
    private int[] progress = {0, PROGRESS_1, PROGRESS_2, PROGRESS_3, PROGRESS_4,
            PROGRESS_5, PROGRESS_6, PROGRESS_7, PROGRESS_8, PROGRESS_9, PROGRESS_10};
    //---------------------------------------------------------------进度相关结束---------------------------------------------------------------


    //---------------------------------------------------------------实体类型开始---------------------------------------------------------------

    private final Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    //---------------------------------------------------------------实体类型结束---------------------------------------------------------------

    //---------------------------------------------------------------导出相关开始---------------------------------------------------------------

    @Override
    public String params2MD5(Map<String, Object> paramMap) {
        // Reads the logged-in user from Shiro; a call without an authenticated subject has no user
        // to read the tenant and username from.
        LoginUser sysUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // 排序paramMap
        Map<String, Object> sortedMap = new LinkedHashMap<>();
        // Sorting by key makes the hash independent of the map's insertion order: {b=2, a=1} and
        // {a=1, b=2} both become "a1b2".
        paramMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEachOrdered(x -> sortedMap.put(x.getKey(), x.getValue()));
        // Keys and values are joined with no separator, and every entry of the map is included,
        // the "sign" entry too.
        StringBuffer sb = new StringBuffer();
        for (String key : sortedMap.keySet()) {
            // Each value is appended as its text. A null value is appended as the text "null".
            sb.append(key).append(sortedMap.get(key));
        }
        // Prefixing the tenant id and username gives different users the same parameters under
        // different hashes. For tenant 1, user admin and parameters a=1, b=2, the input is
        // "1admina1b2", and the result is its 32-character hex MD5.
        return MD5.create().digestHex(sysUser.getActiveTenantId() + sysUser.getUsername() + sb.toString());
    }

    /**
     * 公共控制器方法-导出Xls
     * 自动转化为异步模式
     *
     * @param request
     * @param body
     * @param clazz
     * @param title
     * @param response
     */
    public void handleExportXls(HttpServletRequest request, Map<String, Object> body, Class<?> clazz, String title, HttpServletResponse response) {
        // Uses the configName from the body as both the config name and the WebSocket channel
        // suffix.
        String configName = (String) body.get("configName");
        handleExportXls(request, body, clazz, title, response, configName, configName);
    }


    /**
     * 公共控制器方法-导出Xls
     * 自动转化为异步模式
     *
     * @param request
     * @param body
     * @param clazz
     * @param title
     * @param response
     * @param wsName
     */
    public void handleExportXls(HttpServletRequest request, Map<String, Object> body, Class<?> clazz, String title, HttpServletResponse response, String wsName) {
        // Keeps the caller's wsName and takes only the config name from the body.
        String configName = (String) body.get("configName");
        handleExportXls(request, body, clazz, title, response, configName, wsName);
    }

    /**
     * 公共控制器方法-导出Xls
     * 自动转化为异步模式
     *
     * @param request
     * @param body
     * @param clazz
     * @param title
     * @param response
     * @param configName
     * @param wsName
     */
    public void handleExportXls(HttpServletRequest request, Map<String, Object> body, Class<?> clazz, String title, HttpServletResponse response, String configName, String wsName) {
        // These stay null unless a branch sets them. When sign is "init" or an unrecognised value,
        // setExportDto below is called with no type and no consumer.
        String sign = null;
        String type = null;
        Consumer<String> c = null;
        Result<Object> result = Result.OK();
        LoginUser sysUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // Without a "sign" key the method only writes an empty OK result.
        if (body.containsKey("sign")) {
            sign = (String) body.get("sign");
            if ("init".equals(sign)) {
                // Returns the sign of this user's current task for this controller class, or empty
                // when none is running.
                sign = exportCacheUtils.getUserStatus(this.getClass().getName());
                // Selects at most 10 finished tasks of this user that are not yet downloaded and
                // match wsName by config id or ws name, newest first, with id breaking ties in
                // creation time.
                QueryWrapper<SysExportTask> queryWrapper = new QueryWrapper<>();
                queryWrapper.lambda()
                        .eq(SysExportTask::getCreateBy, sysUser.getUsername())
                        .and(i -> i.eq(SysExportTask::getConfigId, wsName).or().eq(SysExportTask::getWsName, wsName))
                        .eq(SysExportTask::getDownloadFlag, "0")//未下载
                        .notIn(SysExportTask::getStatus, new Object[]{"准备中", "处理中"})//已结束
                        .orderByDesc(SysExportTask::getCreateTime)
                        .orderByDesc(SysExportTask::getId)
                        .last("limit 10");
                List<SysExportTask> taskList = exportCacheUtils.getExportTaskList(queryWrapper);
                // With no running task, the client gets a fresh sign (user id + "_export" +
                // snowflake id) and the recent list, and the method returns before setExportDto
                // and the WebSocket events.
                if (StringUtils.isEmpty(sign)) {
                    //无进行中的任务，返回新标识
                    JSONObject resultData = new JSONObject();
                    resultData.set("sign", sysUser.getId() + "_export" + IdWorker.getIdStr());
                    resultData.set("initData", taskList);
                    result.setResult(resultData);
                    this.returnMessage(response, result);
                    return;
                }
                JSONObject resultData = new JSONObject();
                // The cached task may be gone, so currentTask may be null in the response.
                ExportCacheDto ed = exportCacheUtils.get(sign);
                resultData.set("currentTask", ed);
                // A task is stale when its progress is not 100 and its last update is more than
                // 5*60*1000 = 300000 ms old. For example, a task at 50 last updated 400000 ms ago
                // is removed with status "已超时", the user's status is cleared and a timeout error
                // is broadcast.
                if (ed != null) {
                    //过期关闭任务
                    if (ed.getProgress() != PROGRESS_10 && (new Date().getTime() - ed.getLast()) > 5 * 60 * 1000) {
                        exportCacheUtils.del(ed.getSign(), "已超时", null);
                        exportCacheUtils.delUserStatus(this.getClass().getName());
                        // Copied into an effectively final local so the anonymous map initializer
                        // below can capture it.
                        String finalSign = sign;
                        // Double-brace initialisation creates an anonymous HashMap subclass whose
                        // instance initializer fills the entries.
                        Map<String, Object> errorData = new HashMap<String, Object>() {{
                            put("type", "error");
                            put("errorType", "UNKNOWN");
                            put("msg", "已超时！");
                            put("sign", finalSign);
                        }};
                        // This overload takes no user id, unlike the start and cache-error
                        // messages below, which are addressed to sysUser.getId().
                        webSocketUtils.sendMessage("export_" + wsName, errorData);
                    }
                }
                // After reporting the sign and list, execution falls through to setExportDto with
                // the running task's sign and no consumer.
                resultData.set("sign", sign);
                resultData.set("initData", taskList);
                result.setResult(resultData);
            } else if (StrUtil.contains(sign, "request")) {
                //创建下载
                Boolean exportByTemplate = sign.equals("request_by_template");
                // New sign: user id, parameter hash and snowflake id joined by underscores. For
                // user u1 this gives "u1_<32 hex>_<id>", so repeated requests with the same
                // parameters still get distinct signs.
                sign = sysUser.getId() + "_" + params2MD5(body) + "_" + IdWorker.getIdStr();
                result.setResult(sign);
                // File type from the body, defaulting to "xlsx" when none is sent.
                type = body.get("type") != null ? (String) body.get("type") : "xlsx";
                // The body is mapped onto an entity so createQueryWrapper can combine entity
                // fields and raw body parameters into the export filter.
                T object = BeanUtil.toBean(body, this.entityClass);
                QueryWrapper<T> qw = IMgBaseControllerExport.createQueryWrapper(object, body);
                // The query and body are captured now. The export itself only runs if setExportDto
                // invokes this consumer, and the consumer receives the sign as its argument.
                c = (s) -> {
                    //执行异步下载任务
                    exportXlsAsync(s, exportByTemplate, body, qw, clazz, title);
                };
            } else if ("template".equals(sign)) {
                //下载模板
                T object = BeanUtil.toBean(new HashMap<>(), this.entityClass);
                // The template query starts from an empty entity and no parameters, so no request
                // filter applies.
                QueryWrapper<T> qw = IMgBaseControllerExport.createQueryWrapper(object, new HashMap<>());
                // Restricts the template query to rows whose ID is "importExample".
                qw.eq("ID", "importExample");
                // The template is written straight to the response, and the return skips the
                // WebSocket events and returnMessage.
                exportXlsTemplate(body, qw, clazz, title, response);
                return;
            }
            // A null result means the task was not set up. The reason is read from the per-class
            // error store, sent to the user and then cleared.
            ExportCacheDto dto = setExportDto(sign, type, title, body, c, wsName);
            String finalSign = sign;
            if (dto != null) {
                Map<String, Object> progressData = new HashMap<String, Object>() {{
                    put("type", "start");
                    put("startData", dto);
                    put("sign", finalSign);
                }};
                // The start event carries the task data, so the client can track progress under
                // this sign.
                webSocketUtils.sendMessage(sysUser.getId(), "export_" + wsName, progressData);
            } else {
                // The error text is stored under this controller's class name, the same key used
                // for the user status.
                String errorMessage = exportCacheUtils.getUserError(this.getClass().getName());
                Map<String, Object> errorData = new HashMap<String, Object>() {{
                    put("type", "error");
                    put("errorType", "CACHE");
                    put("msg", errorMessage);
                    put("sign", finalSign);
                }};
                webSocketUtils.sendMessage(sysUser.getId(), "export_" + wsName, errorData);
                // Clearing the stored error keeps a later failure from reporting this stale
                // message.
                exportCacheUtils.delUserError(this.getClass().getName());
            }
        }
        // Reached by every branch except the early returns; the Result is serialised as JSON into
        // the response.
        this.returnMessage(response, result);
    }
    //---------------------------------------------------------------导出相关结束---------------------------------------------------------------


    //---------------------------------------------------------------导入相关开始---------------------------------------------------------------
    /**
     * 公共控制器方法-导入Excel
     * 异步
     *
     * @param request
     * @param body
     * @param response
     * @param title
     * @param clazz
     */
    protected void handleImportExcelAsync(HttpServletRequest request, Map<String, Object> body, HttpServletResponse response, String title, Class<T> clazz) {
        // Uses the configName from the body as both the config name and the WebSocket channel
        // suffix.
        String configName = (String) body.get("configName");
        handleImportExcelAsync(request, body, response, title, clazz, configName, configName);
    }

    /**
     * 公共控制器方法-导入Excel
     * 异步
     *
     * @param request
     * @param body
     * @param response
     * @param title
     * @param clazz
     * @param wsName
     */
    protected void handleImportExcelAsync(HttpServletRequest request, Map<String, Object> body, HttpServletResponse response, String title, Class<T> clazz, String wsName) {
        // Keeps the caller's wsName and takes only the config name from the body.
        String configName = (String) body.get("configName");
        handleImportExcelAsync(request, body, response, title, clazz, configName, wsName);
    }

    /**
     * 公共控制器方法-导入Excel
     * 异步模式
     *
     * @param request
     * @param body
     * @param response
     * @param title
     * @param clazz
     * @param configName
     * @param wsName
     */
    protected void handleImportExcelAsync(HttpServletRequest request, Map<String, Object> body, HttpServletResponse response, String title, Class<T> clazz, String configName, String wsName) {
        // As in export, an "init" or unrecognised sign reaches setImportDto with no consumer.
        String sign = null;
        String type = null;
        Consumer<String> c = null;
        LoginUser sysUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        Result<Object> result = Result.OK();
        if (body.containsKey("sign")) {
            sign = (String) body.get("sign");
            if ("init".equals(sign)) {
                // Sign of this user's running import for this controller class, or empty when
                // none.
                sign = importCacheUtils.getUserStatus(this.getClass().getName());
                // Same filter as export, on import tasks: at most 10 finished, not-downloaded
                // tasks of this user matching wsName, newest first.
                QueryWrapper<SysImportTask> queryWrapper = new QueryWrapper<>();
                queryWrapper.lambda()
                        .eq(SysImportTask::getCreateBy, sysUser.getUsername())
                        .and(i -> i.eq(SysImportTask::getConfigId, wsName).or().eq(SysImportTask::getWsName, wsName))
                        .eq(SysImportTask::getDownloadFlag, "0")//未下载
                        .notIn(SysImportTask::getStatus, new Object[]{"准备中", "处理中"})//已结束
                        .orderByDesc(SysImportTask::getCreateTime)
                        .orderByDesc(SysImportTask::getId)
                        .last("limit 10");
                List<SysImportTask> taskList = importCacheUtils.getImportTaskList(queryWrapper);
                // With no running import, the client gets a fresh sign of the form user id +
                // "_export" + snowflake id, and the method returns before setImportDto.
                if (StringUtils.isEmpty(sign)) {
                    JSONObject resultData = new JSONObject();
                    resultData.set("sign", sysUser.getId() + "_export" + IdWorker.getIdStr());
                    resultData.set("initData", taskList);
                    result.setResult(resultData);
                    this.returnMessage(response, result);
                    return;
                }
                result.setResult(sign);
                // The cached import may be gone, so currentTask may be null.
                ImportCacheDto ed = importCacheUtils.get(sign);
                JSONObject resultData = new JSONObject();
                resultData.set("currentTask", ed);
                // Same staleness rule as export: progress not 100 and no update for more than
                // 300000 ms removes the task as "已超时" and broadcasts a timeout error.
                if (ed != null) {
                    //过期关闭任务
                    if (ed.getProgress() != PROGRESS_10 && (new Date().getTime() - ed.getLast()) > 5 * 60 * 1000) {
                        importCacheUtils.del(ed.getSign(), "已超时");
                        importCacheUtils.delUserStatus(this.getClass().getName());
                        String finalSign = sign;
                        Map<String, Object> errorData = new HashMap<String, Object>() {{
                            put("type", "error");
                            put("errorType", "UNKNOWN");
                            put("msg", "已超时！");
                            put("sign", finalSign);
                        }};
                        webSocketUtils.sendMessage("import_" + wsName, errorData);
                    }
                }
                resultData.set("sign", sign);
                resultData.set("initData", taskList);
                result.setResult(resultData);
            } else if ("request".equals(sign)) {
                // New sign: user id, parameter hash and snowflake id, as in export.
                sign = sysUser.getId() + "_" + params2MD5(body) + "_" + IdWorker.getIdStr();
                result.setResult(sign);
                String finalSign = sign;
                // The cast requires a multipart request; a plain request fails here with
                // ClassCastException.
                MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
                Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
                Map<String, String> filePathMap = new HashMap<>();
                // Each uploaded part is saved under this import's sign. An empty part aborts the
                // whole request with JeecgBootException, and files saved before it stay on disk.
                for (Map.Entry<String, MultipartFile> entry : fileMap.entrySet()) {
                    MultipartFile file = entry.getValue();
                    if (!file.isEmpty()) {
                        try {
                            String originalFilename = file.getOriginalFilename();
                            // The name must be non-blank and contain a dot. "data.v2.xlsx" gives
                            // type "xlsx" and fileName "data.v2", because both splits use the last
                            // dot.
                            if (!StrUtil.isBlank(originalFilename) && originalFilename.contains(".")) {
                                type = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                                // 截取字符串.前面部分
                                String fileName = originalFilename.substring(0, originalFilename.lastIndexOf("."));

                                // A cache entry is created for each file under the same sign, so
                                // with several files each create call uses that one sign.
                                ImportCacheDto importCacheDto = importCacheUtils.create(finalSign, type, fileName, title, body, wsName);
                                // The saved-file path is relative and is placed under uploadPath
                                // to get the absolute target.
                                String importPath = importCacheUtils.getSavedFileUrl(finalSign, importCacheDto);
                                String absolutePath = Paths.get(uploadPath, importPath).toAbsolutePath().toString();
                                File destFile = new File(absolutePath);
                                File parentDir = destFile.getParentFile();
                                // Missing parent directories are created first, because transferTo
                                // does not create them.
                                if (!parentDir.exists()) {
                                    parentDir.mkdirs();
                                }
                                // 保存文件
                                file.transferTo(destFile);

                                // Maps the form field name to the stored file URL for the import
                                // task. The body's fileName is overwritten by each file, so the
                                // last file's name remains.
                                filePathMap.put(entry.getKey(), importCacheDto.getFileUrl());
                                body.put("fileName", file.getOriginalFilename());
                            } else {
                                // A missing or extensionless name ends the request with a 500
                                // result, and no import task is started.
                                result.error500("文件名称为空或者错误:" + originalFilename);
                                this.returnMessage(response, result);
                                return;
                            }
                        } catch (IOException e) {
                            // I/O failures are rethrown with the file name and exception text in
                            // the message.
                            throw new JeecgBootException("文件上传失败：" + file.getOriginalFilename() + e);
                        }
                    } else {
                        throw new JeecgBootException("文件为空：" + entry.getKey());
                    }
                }
                // The consumer ignores its argument and imports using the captured sign, body and
                // file map.
                c = (s) -> {
                    //执行异步导入任务
                    importExcelAsync(finalSign, body, filePathMap, clazz);
                };
            }

            // A null result means the import was not set up; the stored reason and the task's
            // output file are then reported.
            ImportCacheDto dto = setImportDto(sign, body, c, wsName);
            String finalSign = sign;
            if (dto != null) {
                Map<String, Object> progressData = new HashMap<String, Object>() {{
                    put("type", "start");
                    put("startData", dto);
                    put("sign", finalSign);
                }};
                webSocketUtils.sendMessage(sysUser.getId(), "import_" + wsName, progressData);
            } else {
                String errorMessage = importCacheUtils.getUserError(this.getClass().getName());
                // Looks up the task record by sign to include its output file in the error event.
                SysImportTask sysImportTask = getImportCacheUtils().getOneSysImportTask(sign);
                Map<String, Object> errorData = new HashMap<String, Object>() {{
                    put("type", "error");
                    put("errorType", "CACHE");
                    put("msg", errorMessage);
                    put("outFile", sysImportTask.getOutFile());
                    put("sign", finalSign);
                }};
                // The error event is sent only when a reason was stored, but the stored error is
                // cleared either way.
                if (StrUtil.isNotEmpty(errorMessage)) {
                    webSocketUtils.sendMessage(sysUser.getId(), "import_" + wsName, errorData);
                }
                importCacheUtils.delUserError(this.getClass().getName());
            }
        }
        this.returnMessage(response, result);
    }


    /**
     * 公共控制器方法-导入Excel
     * 同步模式
     *
     * @param request
     * @param response
     * @param clazz
     * @return
     */
    protected Result<?> handleImportExcelSync(HttpServletRequest request, HttpServletResponse response, Class<T> clazz) {
        // With a configName parameter, the configured import path runs; otherwise
        // JeecgController's default synchronous import handles the request.
        Map<String, String[]> parameterMap = request.getParameterMap();
        if (parameterMap.containsKey("configName")) {
            String configName = request.getParameter("configName");
            return importExcelSync(request, clazz, configName);
        }
        return super.importExcelSync(request, response, clazz);
    }
    //---------------------------------------------------------------导入相关结束---------------------------------------------------------------


    //---------------------------------------------------------------分页相关开始---------------------------------------------------------------
    /**
     * 公共控制器方法-分页列表查询
     *
     * @param object
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    protected Result<?> mgList(T object, Integer pageNo, Integer pageSize, HttpServletRequest req) {
        // Delegates with no prebuilt query and no custom rules.
        return mgList(object, pageNo, pageSize, req, null, null);
    }

    /**
     * 公共控制器方法-分页列表查询
     *
     * @param object
     * @param pageNo
     * @param pageSize
     * @param req
     * @param queryWrapper
     * @return
     */
    protected Result<?> mgList(T object, Integer pageNo, Integer pageSize, HttpServletRequest req, QueryWrapper<T> queryWrapper) {
        // Delegates with the caller's query and no custom rules.
        return mgList(object, pageNo, pageSize, req, queryWrapper, null);
    }


    /**
     * 公共控制器方法-分页列表查询
     * 有额外的查询条件
     *
     * @param object
     * @param pageNo
     * @param pageSize
     * @param req
     * @param customeRuleMap
     * @return
     */
    protected Result<?> mgList(T object, Integer pageNo, Integer pageSize, HttpServletRequest req, Map<String, QueryRuleEnum> customeRuleMap) {
        // Delegates so the query is built from the request using the given rules.
        return mgList(object, pageNo, pageSize, req, null, customeRuleMap);
    }

    /**
     * 公共控制器方法-分页列表查询
     *
     * @param object
     * @param pageNo
     * @param pageSize
     * @param req
     * @param queryWrapper
     * @param customeRuleMap
     * @return
     */
    protected Result<?> mgList(T object, Integer pageNo, Integer pageSize, HttpServletRequest req, QueryWrapper<T> queryWrapper, Map<String, QueryRuleEnum> customeRuleMap) {
        Map<String, String[]> parameterMap = req.getParameterMap();
        if (queryWrapper == null) {
            // The query is only generated when none is passed; a caller-supplied wrapper is used
            // as is, and customeRuleMap then only reaches queryResultPage.
            queryWrapper = QueryGenerator.initQueryWrapper(object, parameterMap, customeRuleMap);
        }
        //查看类型
        String viewType = MgViewTypeEnum.TABLE.getKey();
        // View type defaults to table; only the first value of the parameter is used.
        if (parameterMap != null && parameterMap.containsKey(VIEW_TYPE_MG)) {
            viewType = parameterMap.get(VIEW_TYPE_MG)[0];
        }
        JSONObject viewTypeMap = new JSONObject();
        if (parameterMap != null && parameterMap.containsKey(VIEW_TYPE_MAP_MG)) {
            // The value is URL-decoded as UTF-8 before parsing; a blank value leaves the options
            // empty, so defaults apply.
            String viewTypeMapStr = URLDecoder.decode(parameterMap.get(VIEW_TYPE_MAP_MG)[0], StandardCharsets.UTF_8);
            if (StrUtil.isNotBlank(viewTypeMapStr)) {
                viewTypeMap = JSONUtil.parseObj(viewTypeMapStr);
            }
        }
        // Table, picture and instrument views share one path: the overridable queryResultPage,
        // then the changePageList hook.
        if (MgViewTypeEnum.TABLE.getKey().equals(viewType) || MgViewTypeEnum.PICTURE.getKey().equals(viewType) || MgViewTypeEnum.INSTRUMENT.getKey().equals(viewType)) {
            IPage<T> resultPage = queryResultPage(pageNo, pageSize, queryWrapper, object, parameterMap, customeRuleMap);
            changePageList(resultPage);
            return Result.OK(resultPage);
        } else if (MgViewTypeEnum.CALENDAR.getKey().equals(viewType)) {
            // The calendar page size comes from maxSum with a default of 20; {"maxSum":31} returns
            // page pageNo with 31 rows.
            Integer maxSum = viewTypeMap.getInt(CALENDAR_MAX_SUM, 20);
            Page<T> page = new Page<>(pageNo, maxSum);
            // The calendar path calls the service directly and skips both queryResultPage and
            // changePageList.
            return Result.OK(service.page(page, queryWrapper));
        } else if (MgViewTypeEnum.DASHBOARD.getKey().equals(viewType)) {
            // A dashboard request must name a group column, or it is rejected.
            String groupField = viewTypeMap.getStr(DASHBOARD_GROUP_FIELD);
            if (StrUtil.isEmpty(groupField)) {
                throw new JeecgBootException("看板分组字段不能为空");
            }
            // 分组字段直接拼入SQL，只允许字段名字符
            if (!groupField.matches("[A-Za-z0-9_.]+")) {
                // "t.status" passes, while "status desc" fails because of the space.
                throw new JeecgBootException("看板分组字段不合法");
            }
            // Three cases: missing or empty returns every group, whitespace only returns the
            // ungrouped bucket, and any other value returns that one group.
            String groupFieldValue = viewTypeMap.getStr(DASHBOARD_GROUP_FIELD_VALUE);
            if (StrUtil.isEmpty(groupFieldValue)) {
                // The base query is cloned so the DISTINCT select and ordering do not leak into
                // the per-group queries.
                QueryWrapper<T> groupQuery = queryWrapper.clone();
                // Lists the distinct group values in ascending order, each row as a column-keyed
                // map.
                groupQuery.select("DISTINCT " + groupField).orderByAsc(groupField);
                List<Map<String, Object>> groups = service.listMaps(groupQuery);
                List<Map<String, Object>> resultList = new ArrayList<>();
                for (Map<String, Object> group : groups) {
                    // Each group starts from a fresh clone, so conditions from earlier groups are
                    // not added.
                    QueryWrapper<T> groupDataQuery = queryWrapper.clone();
                    // A group row that oConvertUtils treats as empty is handled as the ungrouped
                    // bucket, which matches null or empty-string values.
                    if (oConvertUtils.isEmpty(group)) {
                        groupDataQuery.and(i -> i.isNull(groupField).or().eq(groupField, ""));
                    } else {
                        groupDataQuery.eq(groupField, group.get(groupField));
                    }

                    // Every group gets its own page with the same pageNo and pageSize.
                    Page<T> page = new Page<>(pageNo, pageSize);
                    IPage<T> pageList = service.page(page, groupDataQuery);

                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("pageData", pageList);
                    resultMap.put(DASHBOARD_GROUP_FIELD, groupField);
                    // Named groups use their value as both title and value; the empty bucket gets
                    // "未分组" and an empty value.
                    resultMap.put("title", oConvertUtils.isNotEmpty(group) ? group.get(groupField) : "未分组");
                    resultMap.put("value", oConvertUtils.isNotEmpty(group) ? group.get(groupField) : "");
                    resultList.add(resultMap);
                }
                return Result.OK(resultList);
            } else if (StrUtil.isBlank(groupFieldValue)) {
                List<Map<String, Object>> resultList = new ArrayList<>();
                QueryWrapper<T> groupDataQuery = queryWrapper.clone();
                groupDataQuery.and(i -> i.isNull(groupField).or().eq(groupField, ""));
                Page<T> page = new Page<>(pageNo, pageSize);
                IPage<T> pageList = service.page(page, groupDataQuery);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("pageData", pageList);
                resultMap.put(DASHBOARD_GROUP_FIELD, groupField);
                resultMap.put("title", "未分组");
                resultMap.put("value", "");
                resultList.add(resultMap);
                return Result.OK(resultList);
            } else {
                List<Map<String, Object>> resultList = new ArrayList<>();
                QueryWrapper<T> groupDataQuery = queryWrapper.clone();
                // Filters on the requested value exactly as sent; the result is a one-element list
                // in the same shape as the all-groups case.
                groupDataQuery.eq(groupField, groupFieldValue);
                Page<T> page = new Page<>(pageNo, pageSize);
                IPage<T> pageList = service.page(page, groupDataQuery);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("pageData", pageList);
                resultMap.put(DASHBOARD_GROUP_FIELD, groupField);
                resultMap.put("title", groupFieldValue);
                resultMap.put("value", groupFieldValue);
                resultList.add(resultMap);
                return Result.OK(resultList);
            }
        } else {
            // Any other view type ends the request with an exception.
            throw new JeecgBootException("不支持的视图类型");
        }
    }

    /**
     * 公共服务方法-分页查询
     * 重载以自定义分页查询方式
     *
     * @param pageNo
     * @param pageSize
     * @param queryWrapper
     * @param entity
     * @param parameterMap
     * @param customeRuleMap
     * @return
     */
    protected IPage<T> queryResultPage(Integer pageNo, Integer pageSize, QueryWrapper<T> queryWrapper, T entity, Map<String, String[]> parameterMap, Map<String, QueryRuleEnum> customeRuleMap) {
        // The default ignores entity, parameterMap and customeRuleMap; they are passed so an
        // override can build its own query.
        Page<T> page = new Page<>(pageNo, pageSize);
        return service.page(page, queryWrapper);
    }


    // ----------------------------------------------------- 数据方法 -----------------------------------------------------


    /**
     * 批量编辑
     *
     * @param body
     */
    protected Result<?> batchEdit(Map<String, Object> body) {
        // Unchecked cast: the body must carry "updateIds" as a list of strings.
        List<String> updateIds = (List<String>) body.get("updateIds");
        // The form map is converted to an entity, so only keys matching entity properties take
        // effect.
        T updateFormData = BeanUtil.toBean(body.get("updateFormData"), this.entityClass);

        // An empty or missing id list is rejected before anything is written.
        if (updateIds == null || updateIds.isEmpty()) {
            return Result.error("未选择数据");
        }
        if (updateFormData != null) {
            // getDeclaredFields covers only fields declared on the runtime class itself, so blank
            // strings in inherited fields are not cleared.
            Field[] fields = updateFormData.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    // Blank strings become null. Under MyBatis-Plus's default not-null update
                    // strategy, null fields are left out of the SET clause, so blank inputs do not
                    // overwrite stored values.
                    if (field.get(updateFormData) instanceof String) {
                        String value = (String) field.get(updateFormData);
                        if (StrUtil.isBlank(value)) {
                            field.set(updateFormData, null);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A failed field access is only printed, and that field keeps its value.
                    e.printStackTrace();
                }
            }
            UpdateWrapper<T> updateWrapper = new UpdateWrapper<>();
            // Updates every row whose "id" column is in the list, all with the same values.
            updateWrapper.in("id", updateIds);
            service.update(updateFormData, updateWrapper);
        } else {
            return Result.error("未填写修改内容");
        }
        return Result.OK("编辑完成");
    }

    /**
     * 重载以修改查询结果
     *
     * @param page
     */
    protected void changePageList(IPage<T> page) {

    }
    //---------------------------------------------------------------分页相关结束---------------------------------------------------------------

    protected void returnMessage(HttpServletResponse response, Object msg) {
        // Headers are set before the body is written, because they cannot be changed after the
        // response is committed.
        response.setHeader("fileType", "message");
        response.setHeader("Content-type", "application/json; charset=UTF-8");
        try {
            // Serialisation uses Hutool; a write failure is only printed, so the caller gets no
            // error.
            String jsonStr = JSONUtil.toJsonStr(msg);
            response.getWriter().write(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These overrides give IMgBaseControllerExport and IMgBaseControllerImport access to the
     * injected service and helpers.
     */
    @Override
    public S getService() {
        return service;
    }

    @Override
    public ExportCacheUtils getExportCacheUtils() {
        return exportCacheUtils;
    }

    @Override
    public ImportCacheUtils getImportCacheUtils() {
        return importCacheUtils;
    }

    @Override
    public ISysBusinessImportService getBusinessImportService() {
        return businessImportService;
    }

    @Override
    public ISysBusinessExportService getBusinessExportService() {
        return businessExportService;
    }

    @Override
    public PreferenceUtils getPreferenceUtils() {
        return preferenceUtils;
    }

    @Override
    public WebSocketUtils getWebSocketUtils() {
        return webSocketUtils;
    }

    @Override
    public String getUploadPath() {
        return uploadPath;
    }

    @Override
    public String getUploadType() {
        return uploadType;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    @Override
    public int[] getProgress() {
        return progress;
    }
}
