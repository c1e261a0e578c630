/*
 * Joins the given parts with single spaces and writes the line to standard error while logging is
 * enabled, and also to the LogCall callback whenever one is set. Both switches are static, so they
 * apply to every caller in the process.
 */
package com.draratra.aland.websocket.utils;

/**
 * 库内日志: 打开时输出到控制台, 设置了回调时交给回调
 */
public class Log {

    private static boolean logEnable = true;

    private static LogCall logCall;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setLogCall(LogCall call) {
        logCall = call;
    }

    public static void err(String... msgs) {
        // Skips building the text when neither output would receive it.
        if (!logEnable && logCall == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String msg : msgs) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(msg);
        }
        String msg = builder.toString();
        if (logEnable) {
            System.err.println(msg);
        }
        LogCall call = logCall;
        if (call != null) {
            call.onLog(msg);
        }
    }

    public interface LogCall {
        void onLog(String msg);
    }
}
