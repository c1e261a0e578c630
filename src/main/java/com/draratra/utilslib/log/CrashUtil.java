/*
 * Builds a plain-text crash report with these lines: the local time; the device maker, model and
 * Android release; the app package and version; then the full stack trace of the throwable,
 * including its causes.
 */
package com.draratra.utilslib.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃信息
 */
public class CrashUtil {

    /**
     * 时间、设备、应用版本和异常堆栈
     */
    public static String getErrorMessages(Context context, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())).append('\n');
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" android ").append(Build.VERSION.RELEASE).append(" sdk ").append(Build.VERSION.SDK_INT).append('\n');
        try {
            // If the version lookup fails, the exception text is written on the app line instead,
            // so a report is still produced.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("app: ").append(info.packageName).append(' ').append(info.versionName)
                    .append(" (").append(info.versionCode).append(")\n");
        } catch (Exception e) {
            sb.append("app: ").append(e).append('\n');
        }
        sb.append(getThrowableCause(throwable));
        return sb.toString();
    }

    /**
     * 异常的完整堆栈(含 cause)
     */
    public static String getThrowableCause(Throwable throwable) {
        // A null throwable adds nothing, so the report ends after the app line.
        if (throwable == null) return "";
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // The flush moves the PrintWriter's buffered text into the StringWriter before that text
        // is read.
        printWriter.flush();
        return writer.toString();
    }
}
