/*
 * Stand-in for the watchdog library's set-up (the library and its keeper app cannot be had): the
 * real one installs the keeper app and reports the result; here the keeper runs in-process, so it is
 * ready at once and the call is told so on the main thread.
 */
package com.pririrex_dog.doglib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratra.utilslib.os.AppInstallerHelper;

public class App {

    public static void init(Context context, final AppInstallerHelper.InstallApkCall call) {
        if (call == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                call.onInstall(true, "dog keeper in process");
            }
        });
    }
}
