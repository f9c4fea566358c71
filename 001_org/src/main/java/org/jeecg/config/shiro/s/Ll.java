/*
 * Reads hardware identifiers through OSHI once, when the class loads, and turns them into a keyed
 * map, a machine-code string, or an MD5-based identifier. The static block fills the shared static
 * fields from one SystemInfo. Every later call reads those cached fields, so hardware changes
 * after loading are not seen. machineCode joins the board serial number, processor ID and hardware
 * UUID that pass isInvalidValue, falls back to MAC addresses when none pass, and getCpuId hashes
 * the resulting string.
 */
package org.jeecg.config.shiro.s;

import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.system.oshi.OshiUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.jeecg.common.util.PmsUtil;
import org.jeecg.common.util.file.FileWrite;
import org.jeecg.common.util.security.SecurityTools;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;

/**
 * 功能描述：硬件信息工具类
 */

public class Ll {

    public Ll() {
    }

    static HardwareAbstractionLayer hardware;

    static ComputerSystem computerSystem;

    static CentralProcessor.ProcessorIdentifier processorIdentifier;

    static List<NetworkIF> networkIFs;

    /**
     * Static initializers run in textual order, so systemInfo exists before the static block below
     * reads it.
     */
    static SystemInfo systemInfo = new SystemInfo();


    static {

        hardware = systemInfo.getHardware();

        computerSystem = hardware.getComputerSystem();

        processorIdentifier = hardware.getProcessor().getProcessorIdentifier();

        // Interfaces with no IPv4 address are dropped. The mac numbering in hardwareInfo and the
        // MAC fallback in machineCode count only the interfaces that remain, in the order OSHI
        // lists them.
        networkIFs = hardware.getNetworkIFs().stream().filter(nif -> {
            if (nif.getIPv4addr().length != 0) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());

    }

    public static LinkedHashMap<String, Object> hardwareInfo(){

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        String board_serial_number = computerSystem.getSerialNumber();
        String processorID = processorIdentifier.getProcessorID();
        String hardwareUUID = computerSystem.getHardwareUUID();

        map.put(FileWrite.core_m_F(""), board_serial_number);
        map.put(SecurityTools.core_m_F(""), processorID);
        map.put(FileWrite.core_m_F(""), hardwareUUID);
        // MAC keys are numbered from 1. With two kept interfaces the map gets "mac1" and "mac2"
        // after the identifier entries, and LinkedHashMap keeps that insertion order.
        for (int i = 0; i < networkIFs.size(); i++) {
            map.put("mac"+(i+1), networkIFs.get(i).getMacaddr());
        }

        return map;

    }

    /**
     * Returns true only when value is non-empty and differs from the string built in the loop. The
     * callers in machineCode append a value only on true.
     */
    private static boolean isInvalidValue(String value){
        int[] fs = {};

// 把数字转Ascii
        String null_uuid = "";
        for (int i = 0; i < 7; i++) {
            int neg = -fs[i];
            int s00 = ~neg;
            int s0 = -s00;
            int rotated = s0 >>> 11 | s0 << 21;
            null_uuid += (char)((rotated + i) & 0xffff);
        }
        if(StrUtil.isNotEmpty(value) && !null_uuid.equals(value)){
            return true;
        }
        return false;
    }

    public static String getVersion() {

        return PmsUtil.getProjectVersion();

    }


    /**
     * The four loops each build a one-character string from a one-element array. p is the
     * separator appended after each identifier, and h, w and t serve as regular-expression
     * patterns for replaceAll.
     */
    public static String machineCode(){


        // 分隔符
        int[] ru = {-60852};


        String p = "";
        for (int i = 0; i < ru.length; i++) {

            p += (char)((-(i + (ru[i] ^ 0xed9f)))&0xFFFF);
        }



        int[] fs = {-7602177};

        String h = "";
        for (int i = 0; i < fs.length; i++) {
            h += (char)((~(fs[i] << 15 | fs[i] >>> (32-15)) ^ i)&0xFFFF);
        }


        int[] iu = {-47404};

        String t = "";
        for (int i = 0; i < iu.length; i++) {

            int i1 = iu[i];
            int i7 = ~(i1 ^ 0xb921);
            t += (char) (i7 & 0xffff);

        }



        int[] us = {60228};

        String w = "";
        for (int i = 0; i < us.length; i++) {

            int i1 = us[i];
            int i4 = (i ^ i1) ^ 0xeb64;
            w += (char) (i4 & 0xffff);

        }

        // F is empty, so every replaceAll(..., F) below deletes its matches.
        String F = "";
        StrBuilder info = StrBuilder.create();
        String board_serial_number = computerSystem.getSerialNumber();

        if(isInvalidValue(board_serial_number)) {
            info.append(board_serial_number).append(p);
        }

        String processorID = processorIdentifier.getProcessorID();

        if(isInvalidValue(processorID)) {
            info.append(processorID).append(p);
        }

        String hardwareUUID = computerSystem.getHardwareUUID();

        if(isInvalidValue(hardwareUUID)) {
            info.append(hardwareUUID).append(p);
        }


        //如果以上三个都获取不到，则获取所有网卡的mac地址
        if(StrUtil.isEmpty(info)){
            for (int i = 0; i < networkIFs.size(); i++) {
                info.append(networkIFs.get(i).getMacaddr().replaceAll(h, F)).append(p);
            }
        }


        String info_str = info.toString().replaceAll(w, F);
        info_str = info_str.replaceAll(t, F);

        // Drops the final character. When p survives the two replacements, that character is the
        // separator after the last identifier, so "A"+p+"B"+p becomes "A"+p+"B".
        if(info_str.length()>0){
            info_str = info_str.substring(0, info_str.length()-1);
            return info_str;

        }else{
            // With nothing collected, the operating system description from OshiUtil is used
            // instead, and matches of w are replaced by p rather than deleted.
            return OshiUtil.getOs().toString().replaceAll(w, p);
        }

    }

    /**
     * Hutool's digestHex16 keeps the middle 16 characters of the 32-character MD5 hex digest.
     * Upper-casing fixes the letter case of the result.
     */
    private static String computeCpuId() {
        String input = machineCode();
        MD5 md5 = MD5.create();
        String cpuId = md5.digestHex16(input);
        return  cpuId.toUpperCase();
    }

    /**
     * Returns a hash of machineCode, not a processor field. It is recomputed on each call from
     * cached fields, so it stays the same within one run.
     */
    public static String getCpuId() {
        return computeCpuId();
    }

}
