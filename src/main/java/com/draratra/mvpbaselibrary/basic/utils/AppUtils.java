/*
 * Static holder of the Application passed to init; getCurApplication returns null until init has
 * run, and a later init replaces the stored one.
 */
package com.draratra.mvpbaselibrary.basic.utils;

import android.app.Application;
import android.content.Context;

/**
 * The running application, set by BasicApplication.
 */
public class AppUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getCurApplication() {
        return application;
    }
}
