package org.jeecg.common.util.file;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 文本写入文件
 */
public class FileWrite {

    /**
     * 把内容写入文件，目录不存在时创建
     */
    public static void writeReport(String content, String filePath) {
        try {
            Path path = Paths.get(filePath);
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            Files.write(path, content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static String core_m_F(String s) { return s; }
    public static String decodeString(String s) { return core_m_F(s); }
}
