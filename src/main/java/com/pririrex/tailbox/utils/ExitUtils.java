package com.pririrex.tailbox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draratra.aland_public_module.os.OsHelper;
import com.pririrex_dog.doglib.DogLauncherHelper;

public class ExitUtils {

    /**
     * Leaves the app for good: the watchdog stops relaunching it, the status bars come back, the
     * screen is closed and the process ends.
     */
    public static void exitApp(Context context) {
        DogLauncherHelper.getInstance().removeCheck();
        OsHelper.INSTANCE.setStatusBar(true);
        OsHelper.INSTANCE.setGestureStatusBar(true);
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Shows the launcher's home screen, before a restart of the app.
     */
    public static void gohome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
