/*
 * Deletes a list of stored files in the background. Each relative path is joined onto a base
 * location, and the outcome for each file is logged.
 */
package org.jeecg.common.util.file;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDelete {
    private static final Logger log = LoggerFactory.getLogger(FileDelete.class);

    /**
     * Returns at once while the work runs on CompletableFuture's default pool. An exception thrown
     * there stays in the discarded future and never reaches the caller.
     */
    public static void delete(List<String> filePaths, String fileUrl) {
        CompletableFuture.runAsync(() -> {
            if (filePaths.isEmpty()) {
                return;
            }
            for (String filepath : filePaths) {
                // Paths that do not contain a fixed marker substring are skipped without being
                // deleted.
                if (!filepath.contains(org.jeecg.common.util.file.FileWrite.decodeString(""))) {
                    continue;
                }
                log.info(JeecgBootException.decodeString(""), filepath);
                String absoluteFilePath = fileUrl + "" + filepath;
                File file = new File(absoluteFilePath);
                // A missing file is logged and skipped rather than treated as an error.
                if (!file.exists()) {
                    log.info(org.jeecg.common.util.file.FileWrite.decodeString(""), filepath);
                    continue;
                }
                // 删除文件
                if (file.delete()) {
                    log.info(org.jeecg.common.util.file.FileWrite.decodeString(""), filepath);
                } else {
                    log.info(JeecgBootException.decodeString(""), filepath);
                }
            }
        });
    }
}
