/*
 * Produces a machine identifier and a project version string for the license client. getCpuId
 * assembles a system property key, marker strings and command strings at run time from int arrays,
 * reads that property, and picks one of three branches by which marker its upper-cased value
 * contains. Each branch runs an external command through Runtime.exec and extracts one field from
 * its output, via getLinuxCpuId, getMacCpuId or getWindowsCpuId. Any exception inside a branch is
 * rethrown as an unchecked RuntimeException. getVersion separately parses a Maven project model
 * file under a directory named by a system property and returns its version.
 */
package org.mg.license.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * @ClassName ClientInfoUtils
 * @Description 信息工具
 */
public class ClientInfoUtils {

    /**
     * @return java.lang.String
     * @Description 获取cpu编号 windows，linux，mac
     */
    public static String getCpuId() {
        // Every string in this class is built character by character: each array element goes
        // through a fixed sequence of integer steps, and only its low 16 bits become a char, so
        // changing an element or a step changes the resulting text.
        String propertyKey = "";
        final int[] propertyKeyArr = { -21112, -21092, -21049, -21113, -21110, -21114, -21106 };
        int str1 = 0;
        for (int i = 0; i < propertyKeyArr.length; i++) {
            str1 = propertyKeyArr[i];
            str1 = -str1;
            str1 = str1 ^ 21015;
            // Masking keeps the low 16 bits, so for example a value of -1 becomes 65535 before the
            // char cast.
            propertyKey += (char) (str1 & 0xffff);
        }
        String propertyValue = System.getProperty(propertyKey);
        // Upper-casing the property value makes the marker checks below compare against a single
        // case.
        propertyValue = propertyValue.toUpperCase();
        String linuxMark = "";
        final int[] linuxMarkArr = { -805306370, -603979778, -939524098, -1409286146, -1610612738 };
        for (int i = 0; i < linuxMarkArr.length; i++) {
            str1 = linuxMarkArr[i];
            // (str1 << 5) | (str1 >>> 27) is a 32-bit left rotation by 5, and the later (str1 <<
            // 1) | (str1 >>> 31) is a left rotation by 1, so no bits are lost in either step.
            str1 = (str1 << 5) | (str1 >>> 27);
            str1 = str1 ^ -1;
            str1 = (str1 << 1) | (str1 >>> 31);
            linuxMark += (char) (str1 & 0xffff);
        }
        String macMark = "";
        final int[] macMarkArr = { 9856, 8319, 8574 };
        for (int i = 0; i < macMarkArr.length; i++) {
            str1 = macMarkArr[i];
            // Adding the index i makes the produced char depend on the element's position as well
            // as its value.
            str1 += i;
            // A left shift by 25 combined with an unsigned right shift by 7 is a right rotation by
            // 7 bits.
            str1 = (str1 << 25) | (str1 >>> 7);
            macMark += (char) (str1 & 0xffff);
        }
        String result = null;
        // 判断操作系统
        if (propertyValue.contains(linuxMark)) {
            try {
                /* Linux 平台 */
                String linuxCmd = "";
                final int[] linuxCmdArr = { -31851, -31841, -31844, -31848, -31846, -31847, -31834, -31844,
                        -31842, -31910, -31896, -31824, -31907, -31826, -31823, -31825, -31836, -31833, -31818, -31817,
                        -31820, -31816, -31897, -31804, -31895, -31823, -31811, -31823, -31811, -31890, -31882, -31847,
                        -31851, -31879 };
                str1 = 0;
                for (int i = 0; i < linuxCmdArr.length; i++) {
                    str1 = linuxCmdArr[i];
                    // Adding a constant and subtracting the index means equal array values at
                    // different positions yield different chars.
                    str1 += 31951;
                    str1 -= i;
                    linuxCmd += (char) (str1 & 0xffff);
                }
                String linuxRecord = "";
                final int[] linuxRecordArr = { 1122, -158 };
                str1 = 0;
                for (int i = 0; i < linuxRecordArr.length; i++) {
                    str1 = linuxRecordArr[i];
                    str1 += 17566;
                    str1 = (str1 >>> 8) | (str1 << 24);
                    linuxRecord += (char) (str1 & 0xffff);
                }
                String linuxSymbol = "";
                final int[] linuxSymbolArr = { -63453 };
                str1 = 0;
                for (int i = 0; i < linuxSymbolArr.length; i++) {
                    str1 = linuxSymbolArr[i];
                    str1 -= i;
                    str1 -= i;
                    str1 += 63511;
                    linuxSymbol += (char) (str1 & 0xffff);
                }
                // The three arguments are the command to run, the keyword that selects one output
                // block, and the separator whose second piece is returned.
                result = getLinuxCpuId(linuxCmd, linuxRecord, linuxSymbol);
            } catch (Exception e) {
                // Wrapping the exception keeps getCpuId free of checked exceptions for its
                // callers.
                throw new RuntimeException(e);
            }
        } else if (propertyValue.contains(macMark)) {
            try {
                /* MacOSX 平台 */
                String macKey = "";
                final int[] macKeyArr = { -56593, -56635, -56624, -56631, -56639, -56626, -56702, -56596,
                        -56619, -56627, -56640, -56635, -56624, -56702, -56694, -56625, -56615, -56625, -56618, -56635,
                        -56627, -56695, -56680 };
                str1 = 0;
                for (int i = 0; i < macKeyArr.length; i++) {
                    str1 = macKeyArr[i];
                    str1 = str1 ^ -1;
                    str1 = -str1;
                    str1 = str1 ^ 56668;
                    str1 = str1 ^ -1;
                    macKey += (char) (str1 & 0xffff);
                }
                result = getMacCpuId(macKey);

                // 如果结果为""或者为null，换一个关键字重新获取
                if (result == null || result.isEmpty()) {
                    String fallbackKey = "";
                    final int[] fallbackKeyArr = { 56734, 56754, 56769, 56762, 56756, 56769, 56695, 56743, 56784,
                            56778, 56769, 56774, 56789, 56735 };
                    str1 = 0;
                    for (int i = 0; i < fallbackKeyArr.length; i++) {
                        str1 = fallbackKeyArr[i];
                        str1 -= 56651;
                        str1 -= i;
                        str1 -= i;
                        fallbackKey += (char) (str1 & 0xffff);
                    }
                    result = getMacCpuId(fallbackKey);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                /* Windows 平台 */
                result = getWindowsCpuId();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        String suffix = "";
        final int[] suffixArr = { -24986 };
        str1 = 0;
        for (int i = 0; i < suffixArr.length; i++) {
            str1 = suffixArr[i];
            str1 = (str1 >>> 24) | (str1 << 8);
            str1 = (str1 >>> 7) | (str1 << 25);
            str1 = 49685 ^ str1;
            str1 = 263 ^ str1;
            str1 = str1 ^ -1;
            suffix += (char) (str1 & 0xffff);
        }
        // The chosen branch's value is upper-cased, and then every occurrence of suffix is removed
        // from it.
        return result.toUpperCase().replace(suffix, "");
    }

    /**
     * Runs cmd, splits its output into blocks at symbolLine, and returns the piece after the first
     * symbol in the first block containing record, or null if no block contains it. For example, a
     * block of the form A symbol B yields B.
     */
    private static String getLinuxCpuId(final String cmd, final String record, final String symbol) throws Exception {
        final String execResult = executeLinuxCmd(cmd);
        String symbolLine = "";
        final int[] filterArr1 = { 99346 };
        int str1 = 0;
        for (int i = 0; i < filterArr1.length; i++) {
            str1 = filterArr1[i];
            str1 = str1 ^ i;
            str1 = (str1 >>> 1) | (str1 << 31);
            str1 = str1 ^ -1;
            str1 += 49684;
            symbolLine += (char) (str1 & 0xffff);
        }
        // String.split treats symbolLine as a regular expression, not as literal text.
        final String[] cpuInfos = execResult.split(symbolLine);
        for (String cpuInfo : cpuInfos) {
            // Trimming removes whitespace at both ends of the block before the keyword test and
            // the later split.
            cpuInfo = cpuInfo.trim();
            if (cpuInfo.indexOf(record) != -1) {
                String symbol1 = "";
                final int[] symbol1Arr = { 562 };
                int str2 = 0;
                for (int i = 0; i < symbol1Arr.length; i++) {
                    str2 = symbol1Arr[i];
                    str2 += 56674;
                    str2 -= 65429;
                    str2 = (str2 << 24) | (str2 >>> 8);
                    str2 = str2 ^ -1;
                    symbol1 += (char) (str2 & 0xffff);
                }
                // Every occurrence of symbol1 is removed before splitting, so those characters
                // never appear in the returned piece.
                cpuInfo = cpuInfo.replace(symbol1, "");
                final String[] serialNumbers = cpuInfo.split(symbol);
                // A matching block that lacks symbol makes this index throw
                // ArrayIndexOutOfBoundsException, which getCpuId wraps in a RuntimeException.
                return serialNumbers[1];
            }
        }
        return null;
    }

    /**
     * @param cmd 要执行的命令
     * @return java.lang.String 命令的标准输出
     */
    private static String executeLinuxCmd(String cmd) throws Exception {
        Runtime run = Runtime.getRuntime();
        // The single-string form of exec splits the command on whitespace and does not use a
        // shell.
        Process process = run.exec(cmd);
        InputStream in = process.getInputStream();
        BufferedReader bs = new BufferedReader(new InputStreamReader(in));
        StringBuffer result = new StringBuffer();
        byte[] buf = new byte[8192];
        int read = 0;
        // Raw bytes are read in chunks of up to 8192 until end of stream, and each chunk is
        // converted with the platform default charset.
        while ((read = in.read(buf)) != -1) {
            result.append(new String(buf, 0, read));
        }
        in.close();
        // The process is destroyed only after its standard output has reached end of stream.
        process.destroy();
        return result.toString();
    }

    /**
     * @return java.lang.String
     * @Description 获取windows 系统的cpu编号
     */
    private static String getWindowsCpuId() throws Exception {
        String cmdPart1 = "";
        final int[] cmdPart1Arr = { -1946155890, -1207958387, -872414068, -402652021 };
        int value1 = 0;
        for (int i = 0; i < cmdPart1Arr.length; i++) {
            value1 = cmdPart1Arr[i];
            // Index-dependent additions and a XOR around a 6-bit left rotation make each char
            // depend on both its position and its value.
            value1 = i + value1;
            value1 = (value1 << 6) | (value1 >>> 26);
            value1 -= 50267;
            value1 -= i;
            value1 = 24383 ^ value1;
            cmdPart1 += (char) (value1 & 0xffff);
        }
        String cmdPart2 = "";
        final int[] cmdPart2Arr = { -793, -905, -953 };
        int value2 = 0;
        for (int i = 0; i < cmdPart2Arr.length; i++) {
            value2 = cmdPart2Arr[i];
            value2 = (value2 << 29) | (value2 >>> 3);
            value2 = value2 ^ i;
            value2 = value2 ^ -1;
            cmdPart2 += (char) (value2 & 0xffff);
        }
        String cmdPart3 = "";
        final int[] cmdPart3Arr = { 6750208, 6488064, 7602176 };
        int value3 = 0;
        for (int i = 0; i < cmdPart3Arr.length; i++) {
            value3 = cmdPart3Arr[i];
            // Two right rotations by 8 together amount to a rotation by 16 bits.
            value3 = (value3 << 24) | (value3 >>> 8);
            value3 = (value3 << 24) | (value3 >>> 8);
            value3 = i + value3;
            value3 = value3 ^ i;
            cmdPart3 += (char) (value3 & 0xffff);
        }
        String cmdPart4 = "";
        final int[] cmdPart4Arr = { 30119, 30087, 30104, 30100, 30098, 30108, 30108, 30104, 30101, 30142, 30119 };
        int value4 = 0;
        for (int i = 0; i < cmdPart4Arr.length; i++) {
            value4 = cmdPart4Arr[i];
            value4 = 64603 ^ value4;
            value4 = 35244 ^ value4;
            value4 = value4 ^ i;
            value4 = i + value4;
            cmdPart4 += (char) (value4 & 0xffff);
        }
        // The array form of exec passes the four parts as separate arguments, with no whitespace
        // splitting.
        Process process = Runtime.getRuntime().exec(new String[] { cmdPart1, cmdPart2, cmdPart3, cmdPart4 });
        // Closing the child's standard input means the command cannot block waiting for input.
        process.getOutputStream().close();
        Scanner sc = new Scanner(process.getInputStream());
        // The first whitespace-separated token is skipped and the second one is returned; with
        // fewer than two tokens, Scanner.next throws NoSuchElementException.
        sc.next();
        String serialNumber = sc.next();
        return serialNumber;
    }

    /**
     * @param rep 要查找的行关键字
     * @return java.lang.String
     * @Description 获取mac 系统的cpu编号
     */
    private static String getMacCpuId(final String rep) throws Exception {

        String result = null;
        String cmd = "";
        final int[] cmdArr = { 32071, 32077, 32071, 32064, 32081, 32089, 32107, 32068, 32070, 32091, 32082, 32093, 32088,
                32081, 32070, 32020, 32103, 32100, 32124, 32085, 32070, 32080, 32067, 32085, 32070, 32081, 32112, 32085,
                32064, 32085, 32096, 32077, 32068, 32081 };
        int value1 = 0;
        for (int i = 0; i < cmdArr.length; i++) {
            value1 = cmdArr[i];
            // Each char comes from a single XOR of its element with one fixed constant.
            value1 = 32052 ^ value1;
            cmd += (char) (value1 & 0xffff);
        }
        Process process = Runtime.getRuntime().exec(cmd);
        // 打开输入流
        BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = null;
        // Output is read line by line, and the loop stops at the first line containing rep, so
        // later matches are ignored.
        while ((line = buf.readLine()) != null) {
            if (line.contains(rep)) {
                String separator = "";
                final int[] separatorArr = { 55584, 55609 };
                int value2 = 0;
                for (int i = 0; i < separatorArr.length; i++) {
                    value2 = separatorArr[i];
                    value2 = i + value2;
                    value2 = value2 ^ -1;
                    value2 = -value2;
                    value2 = 55579 ^ value2;
                    value2 = value2 ^ i;
                    value2 -= i;
                    separator += (char) (value2 & 0xffff);
                }
                // split takes separator as a regular expression, and index 1 is the text between
                // the first and second match.
                result = line.split(separator)[1];
                break;
            }
        }
        // The reader is closed and the process destroyed after the loop, whether a line matched or
        // not.
        buf.close();
        process.destroy();
        return result;
    }

    /**
     * Returns the version element of a Maven model file located in the directory named by a system
     * property, and throws RuntimeException when the file cannot be read or parsed.
     */
    public static String getVersion() {
        // 拼接项目模型文件所在路径
        String str = "";
        final int[] list = { 237706, 231563, 200844, 225421, 84110, 192655, 200848, 217233 };
        int str1 = 0;
        for (int i = 0; i < list.length; i++) {
            str1 = list[i];
            str1 = str1 - i;
            str1 += 1910;
            str1 = (str1 << 31) | (str1 >>> 1);
            str1 = (str1 >>> 10) | (str1 << 22);
            str1 += i;
            str += (char) (str1 & 0xffff);
        }
        final String projectPath = System.getProperty(str);
        MavenXpp3Reader reader = new MavenXpp3Reader();
        String modelPath = "";
        final int[] list2 = { -2750, -2751, -2753, -2816, -2742, -2753, -2754 };
        int str2 = 0;
        for (int i = 0; i < list2.length; i++) {
            str2 = list2[i];
            str2 += 2862;
            modelPath += (char) (str2 & 0xffff);
        }
        // The directory and the file name are joined with the platform's File.separator.
        modelPath = projectPath + File.separator + modelPath;
        Model model = null;
        try {
            // A missing file raises FileNotFoundException, an IOException that is caught just
            // below.
            model = reader.read(new FileReader(modelPath));
        } catch (IOException e) {
            // Both read failures and XML parse failures are wrapped, so getVersion declares no
            // checked exceptions.
            throw new RuntimeException(e);
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
        // 获取版本号
        return model.getVersion();
    }

}
