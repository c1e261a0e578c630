package com.draratra.utilslib.os;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package information of installed apps.
 */
public class AppInfoUtil {

    /**
     * @return the PackageInfo of the given package, null when it is not installed
     */
    public static PackageInfo getAppointPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
