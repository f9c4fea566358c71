/*
 * Tracks asynchronous export jobs in two places that are kept in step: a JSON snapshot of
 * ExportCacheDto in Redis under the cache prefix plus the job sign, and a SysExportTask row with
 * the same id. A job starts with create, which writes both records through save. Progress then
 * flows through setDataSize and setProgress, which update the row, refresh the Redis snapshot and
 * push a WebSocket message; a progress of 100 is handed to finishProgress. saveFileGetStream and
 * saveOver open and then record the output file under the upload path, and del writes a final
 * status and drops the cache. setProgress and del lock on the interned sign, so within one JVM
 * calls for the same job run one at a time.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import jakarta.annotation.Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.DynamicTableConstant;
import org.jeecg.common.constant.InterfaceNoCommonConstant;
import org.jeecg.common.constant.WebsocketConst;
import org.jeecg.common.exception.JeecgCloudException;
import org.jeecg.common.system.util.JeecgDataAutorUtils;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.config.oss.OssConfiguration;
import org.jeecg.enhancements.modules.sys_export_task.dto.ExportCacheDto;
import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_export_task.service.ISysExportTaskService;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.websocket.WebSocketUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * A Spring singleton whose collaborators are all injected, so it must be obtained from the
 * container and not built with new.
 */
@Component
public class ExportCacheUtils {

    @Resource
    WebSocketUtils webSocketUtils;
    /**
     * The root directory under which every export file is written; buildFilePath supplies the
     * relative part.
     */
    @Value("${jeecg.path.upload}")
    private String uploadPath;

    private static final Logger log = LoggerFactory.getLogger(ExportCacheUtils.class);
    /**
     * 过期时间30分钟
     */
    final static int CACHE_EXPIRE_SECONDS = 30 * 60;

    /**
     * 错误消息过期时间10分钟
     */
    final static int ERROR_EXPIRE_SECONDS = 10 * 60;

    final static String EMPTY = "";

    /**
     * Static and shared by every instance; each Redis key in this class starts with it.
     */
    private static String cachePrefix = "";

    private String getCachePrefix() {
        return cachePrefix;
    }

    @Autowired
    RedisUtil redisUtil;
    /**
     * Joined to the host address to form the serverId stored on the task.
     */
    @Value("${server.port}")
    private int serverPort;
    @Autowired
    ISysExportTaskService sysExportTaskService;

    /**
     * 创建导出缓存
     *
     * @param exportKey     导出key
     * @param fileType      文件类型
     * @param moduleName    业务模块
     * @param map           参数
     * @param dynamicWsName 动态ws
     */
    public ExportCacheDto create(String exportKey, String fileType, String moduleName, Map<String, Object> map, String dynamicWsName) {
        // The dto supplies the id, sign and start time that the task row copies below.
        ExportCacheDto cache = new ExportCacheDto(exportKey);

        cache.setFileType(fileType);
        cache.setModule(moduleName);
        // Module name is also the initial file name; saveOver later replaces it with the real one.
        cache.setFileName(moduleName);

        try {
            // If the host address cannot be resolved, the error is printed and the serverId is
            // left unset, so the task's action field gets whatever the dto holds.
            cache.setServerId(InetAddress.getLocalHost().getHostAddress() + "" + serverPort);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        SysExportTask syncExportTask = new SysExportTask();
        syncExportTask.setId(cache.getId());
        syncExportTask.setTenantId(TenantContext.getTenant());
        syncExportTask.setModule(cache.getModule());
        syncExportTask.setFileName(cache.getModule());
        syncExportTask.setSign(cache.getSign());
        syncExportTask.setFtype(cache.getFileType());
        // The start time is kept as epoch milliseconds on the dto and converted to a Date for the
        // row.
        syncExportTask.setBtime(new Date(cache.getStart()));
        syncExportTask.setAction(cache.getServerId());
        syncExportTask.setStatus(OssConfiguration.core_m_m(""));
        syncExportTask.setDownloadFlag("");
        // The raw request parameters are stored as JSON so the task row records what was exported.
        String json = JSONUtil.toJsonStr(map);
        syncExportTask.setParams(json);
        syncExportTask.setConfigId((String) map.get(JeecgCloudException.core_m_m("")));
        syncExportTask.setWsName(dynamicWsName);

        // The snapshot is saved before returning, so callers can use the sign right away with get,
        // setProgress and the other sign-based methods.
        this.save(cache, syncExportTask);
        return cache;
    }

    /**
     * 保存导出状态缓存
     *
     * @param dto
     */
    public void save(ExportCacheDto dto, SysExportTask syncExportTask) {
        // A null dto is silently ignored, and then the task row is not saved either.
        if (null != dto) {
            redisUtil.set(getCachePrefix() + "" + dto.getSign(), JSONUtil.toJsonStr(dto), CACHE_EXPIRE_SECONDS);
            // Forces the row id to match the cached dto, so the later lookups by dto id reach this
            // row.
            syncExportTask.setId(dto.getId());
            sysExportTaskService.saveOrUpdate(syncExportTask);
        }
    }

    /**
     * 保存当前用户+业务的读取状态，30分钟过期
     *
     * @param sign 唯一标识(其实可以不要)
     */
    public void saveUserStatus(String sign, String status) {
        // Keyed per user and tenant through buildUserKey, so two users exporting with the same
        // sign do not see each other's status.
        redisUtil.set(buildUserKey(sign), status, CACHE_EXPIRE_SECONDS);
    }

    /**
     * 删除当前用户+业务的读取状态
     *
     * @param sign 唯一标识(其实可以不要)
     */
    public void delUserStatus(String sign) {
        redisUtil.del(buildUserKey(sign));
    }

    /**
     * 获取当前用户+业务的读取状态，默认为空字符串
     *
     * @param sign 唯一标识(其实可以不要)
     */
    public String getUserStatus(String sign) {
        Object tmp = redisUtil.get(buildUserKey(sign));
        return tmp != null ? tmp.toString() : "";
    }

    /**
     * 保存当前用户+业务的错误，10分钟过期
     *
     * @param sign 唯一标识(其实可以不要)
     */
    public void saveUserError(String sign, String status) {
        // Shares the per-user key scheme with the status methods but uses the shorter 10-minute
        // expiry.
        redisUtil.set(buildUserKey(sign) + "", status, ERROR_EXPIRE_SECONDS);
    }

    /**
     * 删除当前用户+业务的错误
     *
     * @param sign 唯一标识(其实可以不要)
     */
    public void delUserError(String sign) {
        redisUtil.del(buildUserKey(sign) + "");
    }

    /**
     * 获取当前用户+业务的错误，默认为空字符串
     *
     * @param sign 唯一标识(其实可以不要)
     */
    public String getUserError(String sign) {
        Object tmp = redisUtil.get(buildUserKey(sign) + "");
        return tmp != null ? tmp.toString() : "";
    }

    /**
     * 构建用户key根据user及租户
     *
     * @param sign 唯一标识(其实可以不要)
     * @return key
     */
    private String buildUserKey(String sign) {
        // Requires a logged-in Shiro subject; without a principal, getUsername throws, so these
        // user methods only work inside an authenticated request.
        LoginUser sysUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        String tenantId = TenantContext.getTenant();
        return getCachePrefix() + "" + sysUser.getUsername() + "" + tenantId + "" + sign;
    }

    public ExportCacheDto get(String sign) {
        // Returns null when the entry is missing or expired; most callers below dereference the
        // result directly, so they require a live cache entry for the sign.
        String str = (String) redisUtil.get(getCachePrefix() + "" + sign);
        if (StrUtil.isEmpty(str)) {
            return null;
        }
        return JSONUtil.toBean(str, ExportCacheDto.class);
    }

    public String getSavedFileUrl(String sign) {
        ExportCacheDto dto = this.get(sign);
        // Reads the stored file path from the database row, which saveOver fills in after the file
        // is written.
        SysExportTask task = sysExportTaskService.getById(dto.getId());
        return task.getFiledir();
    }

    public List<SysExportTask> getExportTaskList(QueryWrapper<SysExportTask> queryWrapper) {
        return sysExportTaskService.list(queryWrapper);
    }

    public void del(String sign) {
        del(sign, null);
    }

    /**
     * 清理缓存
     *
     * @param sign
     * @param status 可能为null
     */
    public void del(String sign, String status) {
        del(sign, status, null);
    }

    public void del(String sign, String status, String errorMsg) {
        // Interning makes equal sign strings the same object, so every lock on a given sign, here
        // and in setProgress, uses one monitor.
        sign = sign.intern();
        synchronized (sign) {
            try {
                Object dynamicWsName = redisUtil.get(getCachePrefix() + "" + sign + "");
                if (dynamicWsName != null) {
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                log.debug("" + sign + "");
                // The snapshot is read before the keys are removed, because its id is needed to
                // update the task row.
                ExportCacheDto syncExportCacheDto = this.get(sign);
                // The status is written only when a non-empty status is given and the snapshot
                // still exists; otherwise the row is left unchanged and only the cache is cleared.
                if (StrUtil.isNotEmpty(status) && syncExportCacheDto != null) {
                    sysExportTaskService.lambdaUpdate()
                            .eq(SysExportTask::getId, syncExportCacheDto.getId())
                            .set(SysExportTask::getStatus, status)
                            .set(SysExportTask::getErrorMsg, SysImportTask.truncateErrorMsg(errorMsg))
                            .update();
                }
                // Runs in finally, so the cache for the sign is removed even if the lookup above
                // fails.
                redisUtil.removeAll(getCachePrefix() + "" + sign);
            }
        }
    }

    /**
     * 设置读取进度
     *
     * @param sign     唯一标识
     * @param progress 进度
     */
    public void setProgress(String sign, double progress) {
        // Holds the same interned-sign lock as del, so a progress update and a cleanup for one job
        // do not interleave.
        synchronized (sign.intern()) {
            ExportCacheDto syncExportCacheDto = this.get(sign);
            double p = syncExportCacheDto.getProgress();
            // 防止覆盖的逻辑
            if (p > progress) {
                // Progress only moves forward: with 40.0 stored, a late call with 35.0 returns
                // here and changes nothing.
                return;
            }

            // Exactly 100.0 skips the normal update and goes to finishProgress, which also stamps
            // the end time.
            if (progress == 100.0) {
                finishProgress(sign);
                return;
            }
            syncExportCacheDto.setProgress(progress);
            String dynamicWsName = (String) redisUtil.get(getCachePrefix() + "" + sign + "");

            sysExportTaskService.lambdaUpdate()
                    .eq(SysExportTask::getId, syncExportCacheDto.getId())
                    .set(SysExportTask::getStatus, OssConfiguration.core_m_m(""))
                    .set(SysExportTask::getProgress, progress)
                    .update();

            // Rewriting the snapshot resets its 30-minute expiry on each progress step.
            redisUtil.set(getCachePrefix() + "" + syncExportCacheDto.getSign(), JSONUtil.toJsonStr(syncExportCacheDto), CACHE_EXPIRE_SECONDS);
            Map<String, Object> message = new HashMap<String, Object>() {{
                put("", JeecgDataAutorUtils.core_m_m(""));
                put(WebsocketConst.core_m_m(""), progress);
                put("", sign);
            }};
            // The first part of the split sign and the channel name read from Redis are passed to
            // sendMessage along with the progress payload.
            webSocketUtils.sendMessage(sign.split("")[0], "" + dynamicWsName, message);
        }
    }

    /**
     * 完成读取
     *
     * @param sign 唯一标识
     */
    private void finishProgress(String sign) {
        Date etime = new Date();
        // Called only from setProgress while its lock on the sign is held.
        ExportCacheDto syncExportCacheDto = this.get(sign);
        syncExportCacheDto.setProgress(100.0);
        syncExportCacheDto.setEnd(etime.getTime());
        sysExportTaskService.lambdaUpdate()
                .eq(SysExportTask::getId, syncExportCacheDto.getId())
                .set(SysExportTask::getProgress, 100)
                .set(SysExportTask::getEtime, etime)
                .set(SysExportTask::getStatus, "")
                .update();
        redisUtil.set(getCachePrefix() + "" + syncExportCacheDto.getSign(), JSONUtil.toJsonStr(syncExportCacheDto), CACHE_EXPIRE_SECONDS);
        // The row is re-read after the update, so the pushed message carries the finished
        // progress, end time and status.
        SysExportTask finishedTask = sysExportTaskService.getById(syncExportCacheDto.getId());
        Map<String, Object> message = new HashMap<String, Object>() {{
            put("", InterfaceNoCommonConstant.core_m_m(""));
            put(DynamicTableConstant.core_m_m(""), finishedTask);
            put("", sign);
        }};
        // Here the channel comes from the task row's wsName and not from Redis, since the row is
        // already loaded.
        webSocketUtils.sendMessage(sign.split("")[0], "" + finishedTask.getWsName(), message);
    }

    public OutputStream saveFileGetStream(String sign, String overwriteFileName, String fileType) throws FileNotFoundException {
        ExportCacheDto dto = this.get(sign);
        // Creates the dated directory for this job under uploadPath; mkdirs does nothing if it
        // already exists.
        File dir = new File(uploadPath, buildFilePath(sign, dto));
        dir.mkdirs();
        // The fileType argument overrides the dto's type only when it is non-empty.
        File file = new File(dir, dto.getModule() + "" + overwriteFileName + "" + (StrUtil.isNotEmpty(fileType) ? fileType : dto.getFileType()));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed; the FileOutputStream below still tries to open
                // the file and throws FileNotFoundException if it cannot.
                e.printStackTrace();
            }
        }
        // The caller owns this stream and is expected to pass it to saveOver, which flushes and
        // closes it.
        return new FileOutputStream(file);
    }

    public void saveOver(String sign, OutputStream out, String overwriteFileName) throws IOException {
        // A null stream is accepted, so the row can still be updated when no stream was kept.
        if (out != null) {
            out.flush();
            out.close();
        }
        ExportCacheDto dto = this.get(sign);
        SysExportTask byId = sysExportTaskService.getById(dto.getId());

        // The path is rebuilt from the sign and cached dto in the same way as in
        // saveFileGetStream, and the relative path is stored instead of an absolute one.
        String path = buildFilePath(sign, dto);
        File dir = new File(uploadPath, path);
        String fileName = dto.getModule() + "" + overwriteFileName + "" + dto.getFileType();
        File fileUrl = new File(dir, fileName);
        byId.setFiledir(path + File.separator + fileName);
        byId.setFileName(dto.getModule() + "" + overwriteFileName);
        sysExportTaskService.updateById(byId);
    }

    private String buildFilePath(String sign, ExportCacheDto dto) {
        // Builds module, then the current date formatted with the configured pattern, then the
        // sign joined to the start millis, each part preceded by the separator.
        return "" +
                File.separator + dto.getModule() +
                File.separator + DateUtil.format(new Date(), JeecgCloudException.core_m_m("")) +
                File.separator + sign + "" + dto.getStart();
    }

    public void setDataSize(String sign, long dataSize) {
        ExportCacheDto syncExportCacheDto = this.get(sign);
        syncExportCacheDto.setDataSize(dataSize);
        // The row count is updated before the snapshot, and the snapshot write resets the
        // 30-minute expiry.
        sysExportTaskService.lambdaUpdate().eq(SysExportTask::getId, syncExportCacheDto.getId()).set(SysExportTask::getDcount, dataSize).update();
        redisUtil.set(getCachePrefix() + "" + syncExportCacheDto.getSign(), JSONUtil.toJsonStr(syncExportCacheDto), CACHE_EXPIRE_SECONDS);
    }
}
