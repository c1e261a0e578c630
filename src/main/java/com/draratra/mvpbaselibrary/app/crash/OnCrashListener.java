package com.draratra.mvpbaselibrary.app.crash;

/**
 * Told by CrashHandler about an uncaught exception, on the thread that threw it.
 */
public interface OnCrashListener {
    void onMainCrash(String errMessage, Throwable tr);

    void onBackgroundCrash(String errMessage, Throwable tr);
}
