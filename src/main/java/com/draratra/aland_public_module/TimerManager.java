/*
 * Keeps three views of the current time: the wall clock, a server-corrected time that adds a saved
 * offset to it, and a device time estimated from the time since boot. init must run first, because
 * it stores the application context that updataTime later uses to save the offset, and it loads
 * any offset saved earlier. updataTime sets the system clock, measures the remaining gap to the
 * requested timestamp and saves it for later starts. A single shared instance is created lazily by
 * getInstance.
 */
package com.draratra.aland_public_module;

import android.content.Context;
import android.os.SystemClock;

import com.draratra.aland_public_module.os.OsHelper;
import com.draratra.logger.log.Logger;
import com.draratra.utils.TimeSimpleUtil;
import com.draratra.utilslib.storage.SharedUtlis;

/**
 * 时间管理
 */
public class TimerManager {

    private static TimerManager instance;
    Context context;
    private long diffDeviceTime;
    private boolean serverTime;
    private long differenceTime;

    public boolean isServerTime() {
        return serverTime;
    }

    private TimerManager() {

    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Estimates the boot moment in wall-clock terms, so that deviceCurrentTime ignores later
        // clock changes. For example, wall 1,000,000 and elapsed 400 give 999,600; later, with
        // elapsed 1,400, the device time is 1,001,000.
        diffDeviceTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // The default of 0 means no offset was saved, and serviceCurrentTime then returns the
        // plain wall clock.
        differenceTime = SharedUtlis.getLong(context, "time", "differenceTime", 0L); //服务器时差
        if (differenceTime != 0) {
            serverTime = false;
        }
    }

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }


    public void updataTime(long timestamp) {
        long oldTime = System.currentTimeMillis();
        OsHelper.INSTANCE.setSystemTime(timestamp);
        try {
            Logger.i("更新时间  更新前：" + TimeSimpleUtil.timeStamp2Date(oldTime) + " 新时间：  " + TimeSimpleUtil.timeStamp2Date(timestamp) + " 更新后：" + TimeSimpleUtil.TimeNowWithFormat());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Measured after setSystemTime returns, so it keeps only the gap that is left. For
        // example, timestamp 5,000 and a wall clock of 4,990 give 10.
        differenceTime = timestamp - System.currentTimeMillis();
        serverTime = true;
        // Uses the context stored by init, so calling this before init passes a null context.
        SharedUtlis.putLong(context, "time", "differenceTime", differenceTime);
    }


    /**
     * 获取当前服务器时间
     */
    public long serviceCurrentTime() {
        if (differenceTime == 0) {
            return System.currentTimeMillis();
        } else {
            return System.currentTimeMillis() + differenceTime;
        }

    }

    /**
     * 根据开机时长推算的设备时间
     */
    public long deviceCurrentTime() {
        return diffDeviceTime + SystemClock.elapsedRealtime();
    }


    public long sysCurrentTime() {
        return System.currentTimeMillis();
    }


}
