/*
 * Writes error lines to the Android log and appends text lines to a file on the caller's thread.
 * It also gives the shared log folder under external storage.
 */
package com.draratra.utilslib.log;

import android.os.Environment;
import android.util.Log;

import com.draratra.utilslib.file.FileTextUtils;

import java.io.File;

/**
 * 控制台日志和直接写文件的日志
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null", so a string is always passed
        // to Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    /**
     * 公共日志目录(外部存储下的 log 目录),以分隔符结尾
     */
    public static String getLogPath() {
        return Environment.getExternalStorageDirectory() + File.separator + "log" + File.separator;
    }

    /**
     * 在调用线程里把 text 追加到 path(崩溃时进程随后就结束)
     */
    public static void saveLogToFile(String path, String text) {
        try {
            // A maxLen of 0 means the file is never trimmed, and a newline ends each entry.
            FileTextUtils.appendFileEnd(text + "\n", path, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
