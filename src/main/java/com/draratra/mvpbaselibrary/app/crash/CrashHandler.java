package com.draratra.mvpbaselibrary.app.crash;

import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: BasicApplication installs it as the default handler. It tells the listener (main or
 * background thread), then hands the exception on to the handler that was there before, which ends
 * the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler crashHandler = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean installed;
    private boolean needLogCrash = true;
    private OnCrashListener crashListener;

    public static CrashHandler getExceptionHandler() {
        return crashHandler;
    }

    private CrashHandler() {
    }

    /**
     * 设为默认异常处理. The handler found at the first call is the one handed on to; a later call
     * (another Application in the same VM) does not chain to handlers that wrap this one.
     */
    public synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) return;
        if (!installed) {
            defaultHandler = current;
            installed = true;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setNeedLogCrash(boolean needLogCrash) {
        this.needLogCrash = needLogCrash;
    }

    public void setCrashListener(OnCrashListener crashListener) {
        this.crashListener = crashListener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String errMessage = errMessage(t, e);
        if (needLogCrash) {
            Log.e(TAG, errMessage);
        }
        try {
            if (crashListener != null) {
                if (t == Looper.getMainLooper().getThread()) {
                    crashListener.onMainCrash(errMessage, e);
                } else {
                    crashListener.onBackgroundCrash(errMessage, e);
                }
            }
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private String errMessage(Thread t, Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        printWriter.println("thread: " + t.getName());
        printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
