/*
 * Writes text to a file as UTF-8 through Hutool, creating any missing parent folders; the decode
 * helpers return their input unchanged.
 */
package org.jeecg.common.util.file;

import cn.hutool.core.io.FileUtil;

/**
 * 文本写入文件
 */
public class FileWrite {

    /**
     * 把内容写入文件，目录不存在时创建
     */
    public static void writeReport(String content, String filePath) {
        FileUtil.writeUtf8String(content, filePath);
    }

    public static String core_m_F(String s) { return s; }
    public static String decodeString(String s) { return core_m_F(s); }
}
