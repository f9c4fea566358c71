/*
 * Holds the tracked state of one import task: a generated id, module and sign, timing, row count,
 * progress, and the stored file's type, path, name and server id. Field initializers fill id and
 * start when an instance is built. setProgress also stamps last with the current time, and equals
 * treats two tasks with the same sign as the same task.
 */
package org.jeecg.enhancements.modules.sys_import_task.dto;

import cn.hutool.core.lang.UUID;

import java.util.Date;

/**
 * id defaults to a random UUID string without hyphens and start to the construction time in epoch
 * milliseconds; end, dataSize, progress and last default to zero.
 */
public class ImportCacheDto {
    /*
    * 任务id
    * */
    String id = UUID.randomUUID().toString(true);
    /*
    * 模块
    * */
    String module;
    /*
    * 唯一标识符号
    * */
    String sign;
    /*
    * 开始时间
    * */
    long start = new Date().getTime();
    /*
    * 结束时间
    * */
    long end;
    /*
    * 导入的数据条数
    * */
    long dataSize;
    /*
    * 当前进度
    * */
    double progress;
    /*
    * 最后一次更新时间（在 progress 之后：读缓存 JSON 时先设进度、再设保存的时间）
    * */
    long last;
    /*
    * 文件类型
    * */
    String fileType;
    /*
    * 文件存储路径
    * */
    String fileUrl;
    /*
    * 文件名
    * */
    String fileName;
    /*
    * serverId
    * */
    String serverId;


    /**
     * Field initializers run before this body, so each instance still gets its own new id and
     * start time; only sign comes from the caller.
     */
    public ImportCacheDto(String sign) {
        this.sign = sign;
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals is a reference check, so an instance equals itself before any sign is
        // read.
        if (super.equals(obj)) {
            return true;
        } else if (obj instanceof ImportCacheDto) {
            // Only sign is compared; id, module, times and progress are ignored, e.g. two tasks
            // with sign "a" but different ids are equal.
            if (this.getSign().equals(((ImportCacheDto) obj).getSign())) {
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * Every call overwrites last with the current epoch milliseconds, even when the progress value
     * is unchanged.
     */
    public void setProgress(double progress) {
        this.progress = progress;
        last = new Date().getTime();
    }

    public void setId ( final String id ) {
        this.id = id;
    }

    public void setModule ( final String module ) {
        this.module = module;
    }

    public void setSign ( final String sign ) {
        this.sign = sign;
    }

    public void setStart ( final long start ) {
        this.start = start;
    }

    public void setEnd ( final long end ) {
        this.end = end;
    }

    public void setLast ( final long last ) {
        this.last = last;
    }

    public void setDataSize ( final long dataSize ) {
        this.dataSize = dataSize;
    }

    public void setFileType ( final String fileType ) {
        this.fileType = fileType;
    }

    public void setFileUrl ( final String fileUrl ) {
        this.fileUrl = fileUrl;
    }

    public void setFileName ( final String fileName ) {
        this.fileName = fileName;
    }

    public void setServerId ( final String serverId ) {
        this.serverId = serverId;
    }

    public String getId ( ) {
        return this.id;
    }

    public String getModule ( ) {
        return this.module;
    }

    public String getSign ( ) {
        return this.sign;
    }

    public long getStart ( ) {
        return this.start;
    }

    public long getEnd ( ) {
        return this.end;
    }

    public long getLast ( ) {
        return this.last;
    }

    public long getDataSize ( ) {
        return this.dataSize;
    }

    public double getProgress ( ) {
        return this.progress;
    }

    public String getFileType ( ) {
        return this.fileType;
    }

    public String getFileUrl ( ) {
        return this.fileUrl;
    }

    public String getFileName ( ) {
        return this.fileName;
    }

    public String getServerId ( ) {
        return this.serverId;
    }

    /**
     * Leaves sign null while id and start still get their initializer values.
     */
    public ImportCacheDto ( ) {

    }
}
