/*
 * Formats the current time or a millisecond timestamp as text in the JVM default time zone. Each
 * call creates its own SimpleDateFormat, so no instance of that non-thread-safe class is shared.
 */
package org.jeecg.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具
 */
public class DateUtils {

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 毫秒时间转日期，yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
