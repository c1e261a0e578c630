/*
 * Shows short or long toasts from any thread, running the toast at once on the main thread or
 * posting it there from other threads.
 */
package com.draratra.utilslib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: the toast is shown on the main thread.
 */
public class ToastTools {

    /**
     * This handler is bound to the main looper, so posted toasts run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context is used when one exists, so a pending toast does not keep an
        // activity reference.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, duration).show();
            }
        };
        // On the main thread the toast shows at once; from other threads it is queued and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
