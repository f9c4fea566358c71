/*
 * Holds the state of one export job: its module and sign, start, end and last-activity times in
 * epoch milliseconds, row count, progress, and the resulting file and server. A new instance gets
 * a random hyphenless UUID as its id and its creation time as start. setProgress also stamps last
 * with the current time. Two instances are equal when they are the same object or share a sign, so
 * the sign identifies a job for comparison, not the id.
 */
package org.jeecg.enhancements.modules.sys_export_task.dto;

import cn.hutool.core.lang.UUID;

import java.util.Date;
import java.util.Objects;

public class ExportCacheDto {
    /**
     * Hutool's toString(true) yields the 32-character form without hyphens; setId can replace it.
     */
    String id = UUID.randomUUID().toString(true);
    String module;
    String sign;
    /**
     * Set to the construction time in milliseconds for both constructors; setStart overwrites it
     * when a stored value is restored.
     */
    long start = new Date().getTime();
    long end;

    long dataSize;
    double progress;
    // after progress: reading the cached JSON sets progress (which stamps last) before the stored last
    long last;

    String fileType;
    String fileUrl;
    String fileName;

    String serverId;

    @Override
    public boolean equals(Object obj) {
        // Same reference is equal without looking at the fields.
        if (super.equals(obj)) {
            return true;
        }
        // 此处为重点，我们需要以对象实际的值来做对比
        if (obj instanceof ExportCacheDto dto) {
            // Objects.equals treats two null signs as equal, so any two instances without a sign
            // match each other.
            if (Objects.equals(this.getSign(), dto.getSign())) {
                return true;
            }
        }
        return false;
    }

    // Constructor
    public ExportCacheDto(String sign) {
        this.sign = sign;
    }

    public void setProgress(double progress) {
        this.progress = progress;
        // Each progress update refreshes last, so last records the time of the most recent
        // progress change unless setLast is called afterwards.
        this.last = new Date().getTime();
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setModule(final String module) {
        this.module = module;
    }

    public void setSign(final String sign) {
        this.sign = sign;
    }

    public void setStart(final long start) {
        this.start = start;
    }

    public void setEnd(final long end) {
        this.end = end;
    }

    public void setLast(final long last) {
        this.last = last;
    }

    public void setDataSize(final long dataSize) {
        this.dataSize = dataSize;
    }

    public void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }

    public String getId() {
        return this.id;
    }

    public String getModule() {
        return this.module;
    }

    public String getSign() {
        return this.sign;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public long getLast() {
        return this.last;
    }

    public long getDataSize() {
        return this.dataSize;
    }

    public double getProgress() {
        return this.progress;
    }

    public String getFileType() {
        return this.fileType;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public ExportCacheDto() {
    }

}
