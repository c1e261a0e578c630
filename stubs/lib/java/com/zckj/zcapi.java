/*
 * Stand-in for the board vendor's system API (class com.zckj.zcapi of the vendor jar, which cannot be
 * had): the members OsHelper calls. The board's GPIO pins and LCD are kept as state in this
 * process; setInputLevel lets a run set the level an input pin reads (the tamper switch). An install
 * announces the installed package the way the system does after it.
 */
package com.zckj;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class zcapi {
    private static final String TAG = "zcapi";
    private static final Map<String, Integer> gpioLevel = new ConcurrentHashMap<>();
    private static final Map<String, Integer> gpioMode = new ConcurrentHashMap<>();
    private static volatile boolean lcdOn = true;
    private static volatile String lastInstalled;

    private Context context;

    public void getContext(Context context) {
        this.context = context;
    }

    /** A run sets the level (0/1) the board reads on an input pin. */
    public static void setInputLevel(char group, int num, int level) {
        gpioLevel.put(key(group, num), level);
    }

    public static boolean isLcdOn() {
        return lcdOn;
    }

    public static String getLastInstalled() {
        return lastInstalled;
    }

    private static String key(char group, int num) {
        return group + ":" + num;
    }

    public int readGpio(char group, int num) {
        Integer level = gpioLevel.get(key(group, num));
        return level == null ? 0 : level;
    }

    /** mode 0 input, 1 output */
    public void setMulSelGpio(char group, int num, int mode) {
        gpioMode.put(key(group, num), mode);
    }

    public void writeGpio(char group, int num, int level) {
        Integer mode = gpioMode.get(key(group, num));
        if (mode != null && mode == 1) gpioLevel.put(key(group, num), level);
    }

    public void setLcdOnOff(boolean on) {
        Log.i(TAG, "lcd " + (on ? "on" : "off"));
        lcdOn = on;
    }

    public void setStatusBar(boolean enable) {
        Log.i(TAG, "status bar " + enable);
    }

    public void setGestureStatusBar(boolean enable) {
        Log.i(TAG, "gesture bar " + enable);
    }

    /** {year, month 1-12, day, hour, minute} */
    public void setSystemTime(int[] time) {
        Log.i(TAG, "system time " + Arrays.toString(time));
    }

    public void reboot() {
        Log.i(TAG, "reboot");
    }

    public void shutDown() {
        Log.i(TAG, "shutdown");
    }

    /** Installs the APK; the system then announces the installed package. */
    public void InstallApk(String path, boolean silent) {
        Log.i(TAG, "install " + path + " silent " + silent);
        lastInstalled = path;
        if (context == null || path == null) return;
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        String pkg = info != null ? info.packageName : null;
        if (pkg == null) {
            Log.e(TAG, "not an apk: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg));
        context.sendBroadcast(intent);
    }

    public void screenshot(String path, String fileName) {
        Log.i(TAG, "screenshot " + path + fileName);
    }

    public void execShellCmd(String cmd) {
        Log.i(TAG, "shell " + cmd);
    }

    public String getBuildModel() {
        return Build.MODEL;
    }

    public String getBuildSerial() {
        return Build.SERIAL;
    }

    public String getEthMacAddress() {
        return mac("eth0");
    }

    public String getWifiMacAddress() {
        return mac("wlan0");
    }

    private static String mac(String iface) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
