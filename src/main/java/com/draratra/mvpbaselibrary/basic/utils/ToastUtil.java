/*
 * Both entry points end in the two-argument method; the one-argument form uses the application
 * from AppUtils.
 */
package com.draratra.mvpbaselibrary.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {

    public static void shortShow(String msg) {
        shortShow(AppUtils.getCurApplication(), msg);
    }

    public static void shortShow(final Context context, final String msg) {
        // A null context, as before AppUtils.init has run, drops the message without a toast.
        if (context == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the toast is posted to the main looper, so this call returns
            // before it shows.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
