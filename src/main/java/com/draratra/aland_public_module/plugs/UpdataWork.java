/*
 * Runs a software upgrade on a worker thread. work() gives up when there is no URL or the server's
 * version code is not above the installed one. It then has download() stream the package into the
 * external cache dir while hashing it. A download error, or an md5 that differs from a non-empty
 * server value, deletes the file; otherwise the file path goes to OsHelper for a quiet install.
 */
package com.draratra.aland_public_module.plugs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.draratra.aland_public_module.os.OsHelper;
import com.draratra.aland_public_module.web_entity.ServerUpdataResultEntity;
import com.draratra.logger.log.Logger;
import com.draratra.utilslib.os.AppInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 升级: downloads the APK the server's answer (msgType 24) names when its version code is newer
 * than the installed one, checks its md5 when the answer gives one, and installs it silently through
 * the board API. After the install InstallRestart starts the app again.
 */
public class UpdataWork {
    private final ServerUpdataResultEntity entity;
    private final Context context;

    public UpdataWork(ServerUpdataResultEntity entity, Context context) {
        this.entity = entity;
        this.context = context;
    }

    /**
     * Each call starts a new thread, so two calls run two downloads at once.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "UpdataWork").start();
    }

    private void work() {
        if (entity == null || context == null || TextUtils.isEmpty(entity.getUrl())) {
            Logger.e("升级: 无升级包");
            return;
        }
        PackageInfo info = AppInfoUtil.getAppointPackageInfo(context, context.getPackageName());
        // With no package info the version check is skipped. For example, a server verCode of 13
        // over an installed 12 goes on, while 12 over 12 stops.
        if (info != null && entity.getVerCode() <= info.versionCode) {
            Logger.e("升级: 已是最新版本 " + info.versionCode);
            return;
        }
        // The file is named by the target version code, e.g. updata_13.apk, so a retry of the same
        // version overwrites the old file.
        File apk = new File(context.getExternalCacheDir(), "updata_" + entity.getVerCode() + ".apk");
        String md5;
        try {
            md5 = download(entity.getUrl(), apk);
        } catch (Exception e) {
            Logger.e("升级: 下载失败 " + e);
            apk.delete();
            return;
        }
        // An empty or null server md5 skips this check, and the compare ignores case.
        if (!TextUtils.isEmpty(entity.getMd5()) && !entity.getMd5().equalsIgnoreCase(md5)) {
            Logger.e("升级: md5 不符 " + md5);
            apk.delete();
            return;
        }
        Logger.e("升级: 安装 " + entity.getVersion() + " " + apk.getAbsolutePath());
        OsHelper.INSTANCE.quietInstallApk(apk.getAbsolutePath());
    }

    /**
     * @return the md5 of the downloaded file, lower-case hex
     */
    private String download(String url, File apk) throws Exception {
        File dir = apk.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        Request request = new Request.Builder().url(url).build();
        // execute() is a blocking call, so download must only run on the worker thread.
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("http " + response.code());
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    // Hashing each chunk as it is written gives the md5 without reading the file a
                    // second time.
                    digest.update(buffer, 0, len);
                }
            } finally {
                out.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking keeps each byte positive so that %02x gives two hex digits; for example,
                // byte -1 becomes ff and byte 10 becomes 0a. The result is 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } finally {
            response.close();
        }
    }
}
