package com.draratra.aland.websocket.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延时任务
 */
public class TimerUtils {

    /**
     * 延时运行
     *
     * @param time     延迟时间 ms
     * @param timeCall 回调
     */
    public static Timer dely(final long time, final OnTimeCall timeCall) {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        if (timer == null) {
            return;
        }
        timer.cancel();
    }

    public interface OnTimeCall {
        void onTime(long time);
    }
}
