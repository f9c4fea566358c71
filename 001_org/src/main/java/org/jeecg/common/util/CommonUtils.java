/*
 * Writes uploaded image bytes to local disk under a business folder and strips paths and special
 * characters from client file names. Both methods pass names through StrAttackFilter before using
 * them, and only the "local" upload type is accepted.
 */
package org.jeecg.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.filter.StrAttackFilter;

/**
 * 文件上传等通用方法
 */
public class CommonUtils {

    /** 本地存储 */
    private static final String UPLOAD_TYPE_LOCAL = "local";

    /**
     * 保存在线图片数据，返回相对 uploadPath 的路径；只支持本地存储
     */
    public static String uploadOnlineImage(byte[] data, String basePath, String bizPath, String uploadType) {
        if (!UPLOAD_TYPE_LOCAL.equals(uploadType)) {
            throw new JeecgBootException("不支持的上传方式：" + uploadType);
        }
        String dir = StrAttackFilter.filter(bizPath);
        // A dash-free random UUID plus .png gives a 32-hex-digit file name, so uploads to the same
        // folder get distinct names.
        String fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
        File file = new File(new File(basePath, dir), fileName);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new JeecgBootException(e.getMessage(), e);
        }
        // The returned path is relative to basePath, e.g. bizPath "a/b" yields "a/b/<uuid>.png".
        return dir + "/" + fileName;
    }

    /**
     * 去掉路径与特殊字符后的文件名
     */
    public static String getFileName(String fileName) {
        // Backslashes become slashes first, so a Windows path like C:\x\y.png also reduces to
        // y.png before filtering.
        String name = fileName.replace("\\", "/");
        name = name.substring(name.lastIndexOf('/') + 1);
        return StrAttackFilter.filter(name).replaceAll("\\s", "");
    }
}
