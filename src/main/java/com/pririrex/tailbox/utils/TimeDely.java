package com.pririrex.tailbox.utils;

import java.util.Timer;
import java.util.TimerTask;

public class TimeDely {


    /**
     * Each call creates a non-daemon Timer, so a pending task keeps the JVM alive after main
     * returns; the timer ends its thread once the task runs. Keep the returned Timer to cancel
     * the call before it fires.
     */
    public static Timer dely(long time, final OnTimeCall timeCall) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if(timeCall!=null){
                    timeCall.onTime(time);
                }
            }
        }, time);
        return timer;
    }
    /**
     * Null is ignored. Cancel drops tasks that have not run yet.
     */
    public static void cancelTImer(Timer timer) {
        if(timer==null){
            return;
        }
        timer.cancel();
    }

    public interface OnTimeCall {
        void onTime(long time);

    }

    public static void main(String[] args) {
        dely(5*1000, new OnTimeCall() {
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
