/*
 * Derives a host identifier from hardware data that OSHI reads once, when the class loads. The
 * static block fills the shared fields. hardwareInfo turns them into an ordered map. machineCode
 * joins the board serial, processor ID and hardware UUID into one string. If none of those is
 * accepted, it uses the MACs of interfaces that have an IPv4 address, and after that the OS
 * description. getCpuId hashes that string into a short uppercase hex value, so the value changes
 * whenever any reading it uses changes.
 */
package org.jeecg.config.shiro.s;

import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.system.oshi.OshiUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.jeecg.common.exception.JeecgCloudException;
import org.jeecg.common.util.PasswordUtil;
import org.jeecg.common.util.PmsUtil;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;

/**
 * 说明：获取服务器主机mac various functions
 *
 */
public class MachineCodeUtil {
    /**
     * Filled once by the static block and shared by every call. Interfaces without an IPv4 address
     * are dropped, so a host whose interfaces all lack IPv4 adds no MAC values.
     */
    static List<NetworkIF> networkInterfaces;
    static ComputerSystem computerSystem;
    static CentralProcessor.ProcessorIdentifier processorIdentifier;
    static HardwareAbstractionLayer hardware;

    static SystemInfo systemInfo = new SystemInfo();

    static {
        hardware = systemInfo.getHardware();

        computerSystem = hardware.getComputerSystem();
        processorIdentifier = hardware.getProcessor().getProcessorIdentifier();

        networkInterfaces = hardware.getNetworkIFs().stream()
                // 只保留有 IPv4 地址的网卡
                .filter(nif -> {
                    if (nif.getIPv4addr().length == 0) {
                        return false;
                    } else {
                        return true;
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Returns readings in insertion order. The identifiers go under keys made by core_m_m calls,
     * then one entry per kept interface, named mac1, mac2 and so on, counted from 1 in
     * filtered-list order.
     */
    public static LinkedHashMap<String, Object> hardwareInfo() {
        LinkedHashMap<String, Object> info =  new LinkedHashMap<String, Object>() ;
        String serialNumber = computerSystem.getSerialNumber();
        String processorID = processorIdentifier.getProcessorID();
        String hardwareUUID = computerSystem.getHardwareUUID();
        info.put(JeecgCloudException.core_m_m(""), serialNumber);
        info.put(PasswordUtil.core_m_m(""), processorID);
        info.put(JeecgCloudException.core_m_m(""), hardwareUUID);
        //mac address

        for (int i = 0; i < networkInterfaces.size(); i++) {
            info.put("mac"+(i+1), networkInterfaces.get(i).getMacaddr());
        }

        return info;
    }

    /**
     * Returns true only when value is non-empty and differs from the mark built in the loop; null
     * or empty readings yield false.
     */
    private static boolean checkValue(String value) {
        String waterMark = "";
        int[] waterArr = {};
        for (int i = 0; i < 7; i++) {
            int v = -(~(-waterArr[i]));
            char chr = (char) (((v >>> 11 | v << 21) + i) & 0xffff);
            waterMark += chr;
        }
        if (StrUtil.isNotEmpty(value)) {
            if (!waterMark.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算获取MD5值
     *
     * @return
     */
    private static String computeCpuId() {
        // Hashes the full machine code with MD5, keeps hutool's 16-character hex form and
        // uppercases it. Equal hardware readings give equal results.
        String secretCode = machineCode();
        //MD5加密
        MD5 md5 = MD5.create();
        String machineCode = md5.digestHex16(secretCode);
        return machineCode.toUpperCase();
    }

    /**
     * 获取机器码
     *
     * @return
     */
    public static String machineCode() {
        // The separator and the three patterns are each built from a one-element int table, so
        // each is a single character. The patterns are later used as regular expressions.
        String separator = "";
        int[] sepArr = { -60852 };
        for (int i = 0; i < sepArr.length; i++) {
            char chr = (char) (-(i + (sepArr[i] ^ 0xED9F)) & 0xffff);
            separator += chr;
        }
        String PATTERN1 = "";
        int[] pat1Arr = {-7602177};
        for (int i = 0; i < pat1Arr.length; i++) {
            char chr = (char) (~((pat1Arr[i] << 15) | (pat1Arr[i] >>> 17)) ^ i);
            PATTERN1 += chr;
        }
        String PATTERN2 = "";
        int[] pat2Arr = {-47404};
        for (int i = 0; i < pat2Arr.length; i++) {
            char chr = (char) (~(pat2Arr[i] ^ 0xB921));
            PATTERN2 += chr;
        }
        String PATTERN3 = "";
        int[] pat3Arr = {60228};
        for (int i = 0; i < pat3Arr.length; i++) {
            char chr = (char) (pat3Arr[i] ^ i ^ 0xEB64);
            PATTERN3 += chr;
        }
        // 定义一个空的replacement
        String EMPTY = "";

        // Each accepted identifier is followed by the separator, so a non-empty result ends with
        // one that is trimmed below.
        StrBuilder machineCode = StrBuilder.create();
        // 板卡序列号
        String serialNumber = computerSystem.getSerialNumber();
        if (checkValue(serialNumber)) {
            machineCode.append(serialNumber).append(separator);
        }
        //CPU processor
        String processorID = processorIdentifier.getProcessorID();
        if (checkValue(processorID)) {
            machineCode.append(processorID).append(separator);
        }
        //hardware UUID
        String hardwareUUID = computerSystem.getHardwareUUID();
        if (checkValue(hardwareUUID)) {
            machineCode.append(hardwareUUID).append(separator);
        }
        //mac address
        if (StrUtil.isEmpty(machineCode)) {
            for (int i = 0; i < networkInterfaces.size(); i++) {
                String macAddress = networkInterfaces.get(i).getMacaddr();
                String a = macAddress.replaceAll(PATTERN1, EMPTY);
                machineCode.append(a).append(separator);
            }
        }
        // Strips PATTERN3 matches, then PATTERN2 matches, from the whole joined string.
        String machineAllCode =  machineCode.toString().replaceAll(PATTERN3, EMPTY).replaceAll(PATTERN2, EMPTY);
        // Drops the final character. For example, accepted serial ABC and processor XYZ give ABC,
        // separator, XYZ, separator, which becomes ABC, separator, XYZ when neither pattern
        // matches.
        if (machineAllCode.length() > 0) {
            return machineAllCode.substring(0, machineAllCode.length() - 1);
        }
        // With no hardware identifier or MAC data left, falls back to the OS description, with
        // PATTERN3 matches replaced by the separator.
        return OshiUtil.getOs().toString().replaceAll(PATTERN3, separator);

    }

    /**
     * Delegates to PmsUtil; no hardware data is involved.
     */
    public static String getVersion() {
        return PmsUtil.getProjectVersion();
    }

    /**
     * Returns the hash of the whole machine code built above, not a processor-only value.
     */
    public static String getCpuId() {
        return computeCpuId();
    }

}
