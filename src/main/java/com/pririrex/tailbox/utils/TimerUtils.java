package com.pririrex.tailbox.utils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

    /**
     * 循环定时
     *
     * @param time     间隔时间
     * @param timeCall 回调函数
     */
    public static Timer interval(long time, final OnTimeCall timeCall) {
        // Starts at once, with no initial delay.
        return interval(0, time, timeCall);
    }

    /**
     * 循环定时
     *
     * @param delay    延迟时间
     * @param priod    间隔时间
     * @param timeCall 回调函数
     */
    public static Timer interval(long delay, final long priod, final OnTimeCall timeCall) {
        Timer timer = new Timer();
        // At fixed rate, late runs are made up in quick succession rather than skipped. priod must
        // be above 0 and delay not negative, or Timer throws IllegalArgumentException.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (timeCall != null) {
                    // The callback receives the period, not the elapsed time.
                    timeCall.onTime(priod);
                }
            }
        }, delay, priod);
        return timer;
    }

    /**
     * 延时运行
     *
     * @param time     延迟时间
     * @param timeCall 回调
     */
    public static Timer dely(long time, final OnTimeCall timeCall) {
        // This is a one-shot run on its own non-daemon Timer thread; it keeps the JVM running
        // until the task fires or is cancelled, and the timer ends its thread once the task runs.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (timeCall != null) {
                    timeCall.onTime(time);
                }
            }
        }, time);
        return timer;
    }

    /**
     * 关闭计时器
     */
    public static void cancelTImer(Timer timer) {
        // A null timer is ignored. Cancel discards pending and repeating tasks.
        if (timer == null) {
            return;
        }
        timer.cancel();
    }

    public interface OnTimeCall {
        void onTime(long time);
    }

    public static void main(String[] args) {
        dely(5 * 1000, new OnTimeCall() {
            @Override
            public void onTime(long time) {
            }
        });
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
