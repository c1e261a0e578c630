/*
 * Formats epoch-millisecond timestamps as text and parses text back into Date, falling back to the
 * pattern yyyy-MM-dd HH:mm:ss when none is given. Every format and parse goes through getFormats,
 * which hands out the cached formatter for a pattern, creating it on first use. The static
 * synchronized methods all lock on the class, so every caller shares one lock.
 */
package com.draratra.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeSimpleUtil {

    /**
     * One SimpleDateFormat is kept per pattern string and reused on every later call with that
     * pattern; the methods that use one are synchronized, as SimpleDateFormat is not thread-safe.
     */
    static Map<String, SimpleDateFormat> formatMap = new HashMap<>();

    private static String defaultFormat = "yyyy-MM-dd HH:mm:ss";

    @SuppressLint("SimpleDateFormat")
    public static synchronized String timeStamp2Date(long timeStamp,String format) throws Exception {
        SimpleDateFormat simpleDateFormat =  getFormats(format);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static synchronized String timeStamp2Date(long timeStamp) throws Exception {
        SimpleDateFormat simpleDateFormat =  getFormats(defaultFormat);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * Called only from synchronized methods, so the plain HashMap is read and filled under the
     * class lock; an invalid pattern throws from the SimpleDateFormat constructor before anything
     * is cached.
     */
    private static SimpleDateFormat getFormats(String format) {
        if (formatMap.containsKey(format)){
            return formatMap.get(format);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        formatMap.put(format,simpleDateFormat);
        return simpleDateFormat;
    }

    //get current time string form timestamp
    @SuppressLint("SimpleDateFormat")
    public static String TimeNowWithFormat(String format) throws Exception {
        // Not synchronized itself; it takes the class lock through timeStamp2Date.
        return timeStamp2Date(System.currentTimeMillis(),format);
    }

    public static String TimeNowWithFormat() throws Exception {
        return timeStamp2Date(System.currentTimeMillis(),defaultFormat);
    }

    public static synchronized Date parse(String format,String source) throws ParseException {
        SimpleDateFormat simpleDateFormat = getFormats(format);
        // parse(String) reads from the start of source and may leave trailing text unread; text it
        // cannot parse throws ParseException.
        return simpleDateFormat.parse(source);
    }

    public static synchronized Date parse(String source) throws ParseException {
        SimpleDateFormat simpleDateFormat = getFormats(defaultFormat);
        return simpleDateFormat.parse(source);
    }

}
