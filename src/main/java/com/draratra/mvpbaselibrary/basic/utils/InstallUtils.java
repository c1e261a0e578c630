package com.draratra.mvpbaselibrary.basic.utils;

import android.content.Context;

import java.io.File;

/**
 * APK installs.
 */
public class InstallUtils {

    /**
     * Silent install (replacing an installed version) through the root shell; waits for pm.
     *
     * @return true when pm reported success
     */
    public static boolean installApk2(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).isFile()) return false;
        return RootUtils.execRootCmd("pm install -r \"" + apkPath + "\"") == 0;
    }
}
