package com.draratra.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * convert timestamp to date time formatted with the given pattern
     * @param timeStamp
     * @param format
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timeStamp2Date(long timeStamp,String format) {
        // A new formatter is built on every call. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    //get current time string form timestamp
    @SuppressLint("SimpleDateFormat")
    public static String TimeNowWithFormat(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // new Date() holds the current time in milliseconds.
        return simpleDateFormat.format(new Date());
    }

}
