/*
 * Copies the TTS engine APK bundled in assets to the app's external files directory, asks
 * InstallUtils to install it, then reports through the callback.
 */
package com.pririrex.tailbox.audio;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.callback.IintsallApkCall;
import com.draratra.mvpbaselibrary.basic.utils.InstallUtils;
import com.draratra.utils.FileUtils;
import com.draratra.utilslib.data.Obj;

import java.io.File;
import java.io.IOException;

/**
 * 安装TTS插件
 */
public class InstallTTssTask implements Runnable {


    IintsallApkCall call;

    public InstallTTssTask(IintsallApkCall call) {
        this.call = call;
    }

    @Override
    public void run() {
        try {
            String ttsPackagePath = App.getContext().getExternalFilesDir("").getAbsolutePath() + File.separator + "TTS_引擎3.0.apk";
            FileUtils.copyAssiets(App.getContext().getAssets().open("package/TTS_引擎3.0.apk"), ttsPackagePath);
            boolean installed = InstallUtils.installApk2(App.getContext(), ttsPackagePath);
            // onSuccess fires only when a callback exists and installApk2 returns true; a false
            // result fires neither callback.
            if (!Obj.isNULL(call) && installed) {
                call.onSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            call.onFailure();
        }
    }
}
