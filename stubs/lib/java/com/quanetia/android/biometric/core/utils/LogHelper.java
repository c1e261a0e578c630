/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): the SDK's log switch, writing to logcat.
 */
package com.quanetia.android.biometric.core.utils;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "FingerprintSDK";
    private static int level = Log.INFO;
    private static int ndkLevel = Log.ASSERT;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    /** The stand-in has no native part; the level is only kept. */
    public static void setNDKLogLevel(int logLevel) {
        ndkLevel = logLevel;
    }

    public static void d(String msg) {
        if (level <= Log.DEBUG) Log.d(TAG, msg);
    }
}
