package org.galvovel.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. now() is in seconds, like UserVo.remainingSeconds(); the formatters take
 * milliseconds.
 */
public final class Clock {

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDate(Long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * 172800 + 3 * 3600 + 4 * 60 + 5 seconds with "days" gives "2 days 03:04:05"; under a day
     * only the time is given.
     */
    public static String formatTimeLeft(long seconds, String dayWord) {
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        long days = seconds / 86400;
        return days > 0 ? days + " " + dayWord + " " + time : time;
    }
}
