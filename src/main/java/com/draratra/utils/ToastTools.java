/*
 * Shows toasts from any thread: show builds the toast on the main thread, running it at once when
 * already there and otherwise posting it to a main-looper handler.
 */
package com.draratra.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread, optionally placed by a Gravity value.
 */
public class ToastTools {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, -1);
    }

    public static void showShort(Context context, String msg, int gravity) {
        show(context, msg, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLong(Context context, String msg, int gravity) {
        show(context, msg, Toast.LENGTH_LONG, gravity);
    }

    private static void show(Context context, final String msg, final int duration, final int gravity) {
        // Uses the application context so a posted toast does not keep an activity; the given
        // context is the fallback when that is null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, msg, duration);
                // -1 means no gravity was given, so the toast keeps its default position;
                // otherwise it is placed with zero offsets.
                if (gravity != -1) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        // Toast.makeText needs a looper thread, so calls from the main thread run directly and
        // others are posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
