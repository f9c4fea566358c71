/*
 * Tracks each file import task in two stores: a JSON-serialized ImportCacheDto in Redis keyed by
 * the task sign, and a SysImportTask row written through ISysImportTaskService. create builds the
 * DTO and the saved file path, then save writes both stores with the same id. setProgress,
 * setDataSize and finishTask re-read the cached DTO with get, update the row by that id and
 * rewrite the cache entry. del can record a final status and error on the row before removing the
 * sign's cache keys. A separate group of status and error entries is keyed by the logged-in user,
 * the current tenant and a caller key.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.jeecg.common.aspect.AutoLogAspect;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.flow.controller.LiteFlowTestController;
import org.jeecg.common.modules.redis.receiver.RedisReceiver;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.MyClassLoader;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.enhancements.modules.sys_import_task.dto.ImportCacheDto;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.sys_import_task.service.ISysImportTaskService;
import org.jeecg.enhancements.modules.websocket.WebSocketUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ImportCacheUtils {
    private String getCacheKeyPrefix() {
        return cacheKeyPrefix;
    }

    @Autowired
    ISysImportTaskService sysImportTaskService;
    private static final Logger LOG = LoggerFactory.getLogger(ImportCacheUtils.class);
    /**
     * Expiry values passed to redisUtil.set: the shorter one for user error entries, the longer
     * one for user status entries and task DTO entries.
     */
    static final int ERROR_EXPIRE_TIME = 600;
    static final int EXPIRE_TIME = 1800;
    static final String EMPTY = "";

    @Autowired
    RedisUtil redisUtil;
    /**
     * params must not be null, because the config id is read from it after it is serialized to
     * JSON; the row takes its begin time from the DTO start and its file dir from the same path
     * stored in the DTO.
     */
    public ImportCacheDto create(String sign, String fileType, String fileName, String module,
                                 Map<String, Object> params, String wsName) {
        ImportCacheDto dto = new ImportCacheDto(sign);
        dto.setFileType(fileType);
        dto.setModule(module);
        dto.setFileName(fileName); // save orignial file name
        try {
            // The server id joins the local host address with the configured port; if the host
            // lookup fails, the stack trace is printed and the server id is left unset.
            dto.setServerId(InetAddress.getLocalHost().getHostAddress() + EMPTY + serverPort);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The path is computed before the row is built, so the row's filedir and the DTO's fileUrl
        // hold the same value.
        String savedFileUrl = getSavedFileUrl(sign, dto);
        dto.setFileUrl(savedFileUrl);
        // create db record
        SysImportTask sysImportTask = new SysImportTask();
        sysImportTask.setId(dto.getId());
        sysImportTask.setModule(dto.getModule());
        sysImportTask.setSign(dto.getSign());
        sysImportTask.setFtype(dto.getFileType());
        sysImportTask.setBtime(new Date(dto.getStart()));
        sysImportTask.setAction(dto.getServerId());
        sysImportTask.setStatus(AutoLogAspect.core_m_m(""));
        sysImportTask.setDownloadFlag(EMPTY);
        String paramsStr = JSONUtil.toJsonStr(params);
        sysImportTask.setParams(paramsStr);
        // A config id value that is not a String throws ClassCastException here.
        sysImportTask.setConfigId((String) params.get(LiteFlowTestController.core_m_m("")));
        sysImportTask.setWsName(wsName);
        sysImportTask.setFiledir(savedFileUrl);
        sysImportTask.setFileName(fileName);
        save(dto, sysImportTask);
        return dto;
    }
    public List<SysImportTask> getImportTaskList(QueryWrapper<SysImportTask> wrapper) {
        return sysImportTaskService.list(wrapper);
    }
    /**
     * Throws NullPointerException when the cache entry is missing or expired, because get then
     * returns null.
     */
    public SysImportTask getOneSysImportTask(String sign) {
        ImportCacheDto dto = get(sign);
        return sysImportTaskService.getById(dto.getId());
    }
    public void saveUserError(String key, String error) {
        redisUtil.set(getUserCacheKey(key) + EMPTY, error, ERROR_EXPIRE_TIME);
    }
    public void saveUserStatus(String key, String status) {
        redisUtil.set(getUserCacheKey(key), status, EXPIRE_TIME);
    }
    /**
     * Needs an authenticated Shiro subject whose principal is a LoginUser; a null principal fails
     * at getUsername. A null tenant is concatenated as the text "null".
     */
    private String getUserCacheKey(String key) {
        Subject currentUser = SecurityUtils.getSubject();
        LoginUser user = (LoginUser) currentUser.getPrincipal();
        String tenant = TenantContext.getTenant();
        return getCacheKeyPrefix() + EMPTY + user.getUsername() + EMPTY + tenant + EMPTY + key;
    }
    public String getUserStatus(String key) {
        Object o = redisUtil.get(getUserCacheKey(key));
        // A missing or expired entry yields EMPTY rather than null.
        return o != null ? o.toString() : EMPTY;
    }
    public void delUserStatus(String key) {
        redisUtil.del(getUserCacheKey(key));
    }
    public String getUserError(String key) {
        Object o = redisUtil.get(getUserCacheKey(key) + EMPTY);
        return o != null ? o.toString() : EMPTY;
    }
    public void delUserError(String key) {
        redisUtil.del(getUserCacheKey(key) + EMPTY);
    }
    /**
     * The shorter overloads pass null for the end status and error, so they only clear the cache
     * and leave the row as it is.
     */
    public void del(String sign) {
        del(sign, null);
    }
    public void del(String sign, String endStatus) {
        del(sign, endStatus, null);
    }
    public void del(String sign, String endStatus, String error) {
        // Locks on the interned sign, so del and setProgress for the same sign do not interleave
        // within this JVM.
        synchronized (sign.intern()) {
            try {
                Object o = redisUtil.get(getCacheKeyPrefix() + EMPTY + sign + EMPTY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LOG.debug(EMPTY + sign + EMPTY);
                ImportCacheDto dto = get(sign);
                // The row is only updated when an end status is given and the cached DTO still
                // exists, since the row id comes from that DTO; after expiry the row keeps its old
                // status.
                if (StrUtil.isNotEmpty(endStatus) && dto != null) {
                    sysImportTaskService.lambdaUpdate()
                            .eq(SysImportTask::getId, dto.getId())
                            .set(SysImportTask::getStatus, endStatus)
                            .set(SysImportTask::getErrorMsg, SysImportTask.truncateErrorMsg(error))
                            .update();
                }
                // The cache is cleared after the row update, so the DTO is still readable when the
                // update needs its id.
                redisUtil.removeAll(getCacheKeyPrefix() + EMPTY + sign);
            }
        }
    }
    /**
     * Static prefix placed at the start of every cache key built in this class.
     */
    private static String cacheKeyPrefix = EMPTY;
    @Value(value = "${server.port}")
    private int serverPort;
    /**
     * Returns null for a missing or empty entry; otherwise the JSON is parsed back into a DTO.
     */
    public ImportCacheDto get(String sign) {
        String str = (String) redisUtil.get(getCacheKeyPrefix() + EMPTY + sign);
        if (StrUtil.isEmpty(str)) {
            return null;
        } else {
            return JSONUtil.toBean(str, ImportCacheDto.class);
        }
    }
    /**
     * Reads the row by the given DTO's id without touching the cache.
     */
    public SysImportTask getOneSysImportTask(ImportCacheDto dto) {
        return sysImportTaskService.getById(dto.getId());
    }
    public void saveSysImportTask(SysImportTask sysImportTask){
        sysImportTaskService.saveOrUpdate(sysImportTask);
    }

    @Autowired
    WebSocketUtils webSocketUtils;
    /**
     * Progress only moves forward: with 40 cached, a call with 30 does nothing and a call with 60
     * updates the row, rewrites the cache and pushes a message. A value of exactly 100 goes to
     * finishTask instead. Throws NullPointerException if the cache entry is gone.
     */
    public void setProgress(String sign, double progress) {
        synchronized (sign.intern()) {
            ImportCacheDto dto = get(sign);
            if (dto.getProgress() <= progress) {
                if (progress != 100) {
                    dto.setProgress(progress);
                    // The wsName value read here is used as the second argument of the WebSocket
                    // message below.
                    String wsName = (String) redisUtil.get(getCacheKeyPrefix() + EMPTY + sign + EMPTY);
                    sysImportTaskService.lambdaUpdate()
                            .eq(SysImportTask::getId, dto.getId())
                            .set(SysImportTask::getStatus, AutoLogAspect.core_m_m(""))
                            .set(SysImportTask::getProgress, progress)
                            .update();
                    redisUtil.set(getCacheKeyPrefix() + EMPTY + dto.getSign(), JSONUtil.toJsonStr(dto), EXPIRE_TIME);
                    // 推送进度
                    Map obj = new HashMap<String, Object >() {
                        {
                            put(EMPTY, sign);
                            put(EMPTY, RedisReceiver.core_m_m(""));
                            put(MyClassLoader.core_m_m(""), progress);
                        }
                    };
                    // The first piece of the split sign and the wsName value read above choose
                    // where the progress map is sent.
                    webSocketUtils.sendMessage(sign.split(EMPTY)[0],EMPTY + wsName, obj);
                } else {
                    finishTask(sign);
                }
            }
        }
    }
    /**
     * Stores the record count both as the row's dcount and in the cached DTO; needs the cache
     * entry to exist.
     */
    public void setDataSize(String sign, long dataSize) {
        ImportCacheDto dto = get(sign);
        dto.setDataSize(dataSize);
        sysImportTaskService.lambdaUpdate()
                .eq(SysImportTask::getId, dto.getId())
                .set(SysImportTask::getDcount, dataSize)
                .update();
        redisUtil.set(getCacheKeyPrefix() + EMPTY + dto.getSign(), JSONUtil.toJsonStr(dto), EXPIRE_TIME);
    }

    /**
     * Reached from setProgress while its lock is held; the same Date is used for the DTO end time
     * and the row's etime, so both stores agree.
     */
    private void finishTask(String sign) {
        Date currentDate = new Date();
        ImportCacheDto dto = get(sign);
        dto.setProgress(100d);
        dto.setEnd(currentDate.getTime());
        sysImportTaskService.lambdaUpdate()
                .eq(SysImportTask::getId, dto.getId())
                .set(SysImportTask::getProgress, 100)
                .set(SysImportTask::getEtime, currentDate)
                .set(SysImportTask::getStatus, EMPTY)
                .update();
        redisUtil.set(getCacheKeyPrefix() + EMPTY + dto.getSign(), JSONUtil.toJsonStr(dto), EXPIRE_TIME);
    }
    /**
     * A null DTO writes nothing to either store. The row id is forced to the DTO id, and
     * saveOrUpdate inserts the row or updates an existing one.
     */
    public void save(ImportCacheDto dto, SysImportTask sysImportTask) {
        if (dto != null) {
            redisUtil.set(getCacheKeyPrefix() + EMPTY + dto.getSign(), JSONUtil.toJsonStr(dto), EXPIRE_TIME);
            sysImportTask.setId(dto.getId());
            sysImportTaskService.saveOrUpdate(sysImportTask);
        }
    }

    @Value(value = "${jeecg.path.upload}")
    private String uploadPath;

    /**
     * The file name joined with the file type must form a single path segment, checked by
     * requirePathSegment.
     */
    public String getSavedFileUrl(String sign, ImportCacheDto info) {
        return getSavePath(sign, info) + File.separator + requirePathSegment(info.getFileName() + EMPTY + info.getFileType());
    }
    /**
     * Rejects any segment with a slash or backslash and the segments "." and "..", so "../x"
     * throws IllegalArgumentException while "report" passes; null is returned unchanged.
     */
    private static String requirePathSegment(String segment) {
        if (segment != null && (segment.contains("/") || segment.contains("\\")
                || ".".equals(segment) || "..".equals(segment))) {
            throw new IllegalArgumentException("Invalid path segment: " + segment);
        }
        return segment;
    }
    /**
     * The directory is made of the validated module, a folder named from the current date, and the
     * sign joined with the DTO start time.
     */
    private String getSavePath(String uid, ImportCacheDto info) {
        return EMPTY + File.separator + requirePathSegment(info.getModule()) + File.separator + DateUtil.format(new Date(), LiteFlowTestController.core_m_m(""))
                + File.separator + uid + EMPTY + info.getStart();
    }
}
