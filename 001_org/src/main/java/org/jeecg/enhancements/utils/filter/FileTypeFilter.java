/*
 * Rejects an uploaded file by throwing when the extension of its original name, compared
 * case-insensitively, is in a fixed deny set; every other name passes, including one with no dot.
 */
package org.jeecg.enhancements.utils.filter;

import java.util.Locale;
import java.util.Set;

import org.springframework.web.multipart.MultipartFile;

/**
 * 上传文件类型过滤：拒绝可执行与脚本类文件
 */
public class FileTypeFilter {

    /** 禁止上传的扩展名 */
    private static final Set<String> FORBIDDEN = Set.of("jsp", "jspx", "php", "asp", "aspx", "exe", "bat", "cmd", "sh",
            "com", "dll", "so", "html", "htm", "js", "vbs", "jar", "war", "class", "py", "pl", "cgi", "svg");

    public static void fileTypeFilter(MultipartFile file) throws Exception {
        String name = file.getOriginalFilename();
        // The extension is the text after the last dot, lowercased with Locale.ROOT: "Report.JSP"
        // gives "jsp" and is rejected, while "a.tar.gz" gives only "gz".
        String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (FORBIDDEN.contains(ext)) {
            throw new Exception("上传失败，存在非法文件类型：" + ext);
        }
    }
}
