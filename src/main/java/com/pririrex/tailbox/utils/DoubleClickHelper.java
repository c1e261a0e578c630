package com.pririrex.tailbox.utils;

import android.os.SystemClock;

/**
 * 防止重复点击: a second tap within INTERVAL_MS of the last accepted one counts as a double click.
 */
public class DoubleClickHelper {
    private static final long INTERVAL_MS = 1000;
    private static long lastClickTime = 0;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static synchronized void reset() {
        lastClickTime = 0;
    }
}
