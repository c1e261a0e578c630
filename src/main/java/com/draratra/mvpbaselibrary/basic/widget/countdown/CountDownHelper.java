package com.draratra.mvpbaselibrary.basic.widget.countdown;

import java.util.Locale;

/**
 * 倒计时文字: splits a duration in milliseconds into hours, minutes and seconds.
 */
public class CountDownHelper {

    /** whole hours */
    public static long getH(long ms) {
        return Math.max(ms, 0) / 3_600_000L;
    }

    /** minutes within the hour */
    public static long getM(long ms) {
        return Math.max(ms, 0) / 60_000L % 60;
    }

    /** seconds within the minute */
    public static long getS(long ms) {
        return Math.max(ms, 0) / 1000L % 60;
    }

    /**
     * "HH:mm:ss"; a negative duration shows as 00:00:00.
     */
    public static String formatDuration(long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d", getH(ms), getM(ms), getS(ms));
    }

    /**
     * "1小时5分0秒"; with showZero false the zero parts are left out ("1小时5分"), and 0 gives "0秒".
     */
    public static String formatDurationCha(long ms, boolean showZero) {
        long h = getH(ms), m = getM(ms), s = getS(ms);
        StringBuilder sb = new StringBuilder();
        if (showZero || h > 0) sb.append(h).append("小时");
        if (showZero || m > 0) sb.append(m).append("分");
        if (showZero || s > 0 || sb.length() == 0) sb.append(s).append("秒");
        return sb.toString();
    }
}
