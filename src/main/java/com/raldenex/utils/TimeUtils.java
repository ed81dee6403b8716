package com.raldenex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text. Beans carry timestamps in seconds or milliseconds: values below 1e12 are taken
 * as seconds.
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static long toMillis(long time) {
        return time < 1000000000000L ? time * 1000 : time;
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * 刚刚 under a minute (or in the future), then N分钟前, N小时前, N天前 under a week, then the date.
     */
    public static String toTimeAgo(long time) {
        long ms = toMillis(time);
        long ago = System.currentTimeMillis() - ms;
        if (ago < MINUTE) return "刚刚";
        if (ago < HOUR) return ago / MINUTE + "分钟前";
        if (ago < DAY) return ago / HOUR + "小时前";
        if (ago < 7 * DAY) return ago / DAY + "天前";
        return format("yyyy-MM-dd", ms);
    }

    public static String toY_M_D(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    public static String toY_M_D_H_M(long time) {
        return format("yyyy-MM-dd HH:mm", toMillis(time));
    }
}
