/*
 * Schedules a daily reboot. A timer polls every 30 seconds, and when the local hour equals the
 * configured reboot hour and at least an hour has passed since the last recorded reboot, it asks
 * WebMessageHelper to announce a pending reboot and stores the current time. rebootNow performs
 * the reboot through RootUtils and restores the previous time if it fails. The last reboot time
 * lives in the "config" shared preferences under last_reboot_time. The main method is a separate
 * console loop that prints Calendar fields and is not called by the helper.
 */
package com.pririrex.tailbox.helper;

import android.content.Context;

import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.utils.LogManager;
import com.draratra.mvpbaselibrary.basic.utils.RootUtils;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utils.SharedUtlis;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RebootHelper {
    static RebootHelper rebootHelper;
    private final SharedUtlis sharedUtlis;

    /**
     * Guarded by both the method lock and the class lock. The context passed on the first call is
     * the one kept, and later contexts are ignored.
     */
    public synchronized static RebootHelper getInstance(Context context) {
        synchronized (RebootHelper.class) {
            if (rebootHelper == null) {
                rebootHelper = new RebootHelper(context);
            }
        }
        return rebootHelper;
    }

    private RebootHelper(Context context) {
        sharedUtlis = new SharedUtlis(context, "config");
    }

    Disposable rebootDisposable;

    public void initRobootTime() {
        // Closing first means repeated calls leave one polling timer. The interval starts at 0, so
        // the first check runs at once.
        close();
        RxUtils.toSubscribe(Observable.interval(0, 30, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                rebootDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                checkReboot();
            }
        });
    }

    /**
     * 检查重启
     */
    private void checkReboot() {
        long lastTime = sharedUtlis.getLong("last_reboot_time", 0);
        // 间隔时间不少于一小时才能 再次重启
        if (System.currentTimeMillis() - lastTime < 60 * 1000L * 60) return;

        Calendar calendar = Calendar.getInstance();    //日历对象
        calendar.setTime(new Date(System.currentTimeMillis()));//设置当前日期
        SimpleDateFormat df = new SimpleDateFormat("HH");
        // The "HH" pattern yields 0 to 23 in the default time zone. For example, with a reboot
        // time of 3, a tick at 03:00:20 gives hour 3 and matches.
        int hour = Integer.parseInt(df.format(new Date(System.currentTimeMillis())));
        if (hour == AppConfig.getRebootTime()) {
            prepareReboot(lastTime);
        }
    }

    /**
     * 准备重启
     */
    private void prepareReboot(long lastTime) {
        WebMessageHelper.getInstance().sendIsoPrepereReboot(lastTime, (300 * 1000L));
        // The current time is stored right after sending. This blocks further prepare calls for an
        // hour, whether or not the reboot happens.
        sharedUtlis.putLong("last_reboot_time", System.currentTimeMillis());
    }

    public void rebootNow(long lastTime) {
        // A non-zero result from RootUtils.reboot counts as failure. The stored time is set back
        // to lastTime so the hour guard does not block the next check.
        if (RootUtils.reboot() != 0) {
            sharedUtlis.putLong("last_reboot_time", lastTime);
            LogManager.saveCustomLog(" 重启失败 ");
        }
    }

    public void close() {
        if (rebootDisposable != null) {
            if (!rebootDisposable.isDisposed()) {
                // The field is nulled only in the not-disposed branch, as in the other timer
                // holders.
                rebootDisposable.dispose();
                rebootDisposable = null;
            }
        }
    }

    /**
     * Prints, once a second, the current calendar fields set with each i from 0 to 27 as both
     * month and hour. Calendar is lenient by default, so month values above 11 and hours above 23
     * roll over into later years and days.
     */
    public static void main(String[] args) {
        while (true) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);   //小时
            int minute = calendar.get(Calendar.MINUTE);         //分
            int second = calendar.get(Calendar.SECOND);
            int millisecond = calendar.get(Calendar.MILLISECOND);
            for (int i = 0; i < 28; i++) {
                calendar.set(year, i, date, i, minute, second);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                date = calendar.get(Calendar.DAY_OF_MONTH);
                hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);   //小时
                minute = calendar.get(Calendar.MINUTE);         //分
                second = calendar.get(Calendar.SECOND);
                millisecond = calendar.get(Calendar.MILLISECOND);
                System.err.println("i= " + i + " " + (year) + " " + (month) + " " + date + " " + hourOfDay + " " + minute + " " + second + " " + millisecond);

            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
