/*
 * Turns the screen off after a period without touches, and turns it back on at the next touch. A
 * one-second Rx interval calls checkClose, which compares the time since the last touch with the
 * close time from the IScreenOperate. Touch listeners attached through addMonitorView reset that
 * time and reopen the screen. The single shared instance holds the operator, the last-touch
 * timestamp and the interval's Disposable. init must run before anything can close the screen.
 */
package com.pririrex.tailbox.screen;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draratra.aland_public_module.ui.MyClickGroup;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 监听屏幕时间，管理屏幕开关
 *
 */
public class AutoCloseScreenHelper {
    /**
     * Set in MyObserver.onSubscribe, so that cancelTime in a later init can dispose the previous
     * ticker before a new one starts.
     */
    Disposable timeDisposable = null;
    /**
     * Time of the last touch in milliseconds. It is also reset after each close, so the next close
     * again waits a full period.
     */
    long clickTime = System.currentTimeMillis();
    IScreenOperate screenOperate;

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    static AutoCloseScreenHelper screenHelper = new AutoCloseScreenHelper();

    public static AutoCloseScreenHelper getInstance() {
        return screenHelper;
    }

    private AutoCloseScreenHelper() {
    }

    /**
     * Opens the screen at once, then replaces any running ticker. Calling init again swaps the
     * operator without leaving two intervals running.
     */
    public void init(IScreenOperate screenOperate) {
        this.screenOperate = screenOperate;
        if (Obj.notNULL(screenOperate)) {
            screenOperate.openScreen();
        }
        // Must come before the new subscription, because onSubscribe overwrites timeDisposable
        // with the new interval's handle.
        cancelTime();
        RxUtils.toSubscribe(Observable.interval(1, TimeUnit.SECONDS), new MyObserver());
    }

    private void cancelTime() {
        RxUtils.disposDisposable(timeDisposable);
    }

    private void checkClose() {
        long time = 0;
        if (Obj.notNULL(screenOperate)) {
            time = screenOperate.getCloseTime();
        }
        // A close time of zero, or a null operator, disables auto close. Example: with
        // getCloseTime 60000 and the last touch 61 s ago, 61000 >= 60000, so the screen closes.
        if (time == 0) {
            return;
        }
        if ((System.currentTimeMillis() - clickTime) >= time) {
            closeScreen();
            // Restarting the count here stops every following tick from closing the screen again.
            reSetCountTime();
        }
    }

    private void closeScreen() {
        if (Obj.notNULL(screenOperate)) {
            screenOperate.closeScreen();
        }
    }

    private void openScreen() {
        if (Obj.notNULL(screenOperate)) {
            screenOperate.openScreen();
        }
    }

    /**
     * Only the first MyClickGroup found in the view tree gets the listener; if the tree has none,
     * nothing is monitored.
     */
    public void addMonitorView(View view) {
        View clickView = findMyClickView(view);
        if (Obj.notNULL(clickView)) {
            clickView.setOnTouchListener(new MyTouchListener(this));
        }
    }

    /**
     * Depth-first search: returns v itself if it is a MyClickGroup, otherwise the first
     * MyClickGroup among its descendants in child order. Children that are not ViewGroups are
     * skipped, and null means no match.
     */
    private View findMyClickView(View v) {
        if (v instanceof MyClickGroup) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = group.getChildAt(i);
                if (childAt instanceof ViewGroup) {
                    if (childAt instanceof MyClickGroup) {
                        return childAt;
                    } else {
                        View found = findMyClickView(childAt);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }

        }
        return null;
    }


    /**
     * Clears the listener on exactly the view passed, without the search that addMonitorView does,
     * so pass the MyClickGroup itself to undo a registration.
     */
    public void removeMonitorView(View view) {
        view.setOnTouchListener(null);
    }

    private static class MyTouchListener implements View.OnTouchListener {
        AutoCloseScreenHelper autoCloseScreenHelper;

        public MyTouchListener(AutoCloseScreenHelper autoCloseScreenHelper) {
            this.autoCloseScreenHelper = autoCloseScreenHelper;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //如果触摸某选项时导致选项冲突，请返回true//
            //代表已经消费过了，下面的最后一行不要写//

            if (Obj.notNULL(autoCloseScreenHelper)) {
                autoCloseScreenHelper.onTouched();
            }
            // Returning false lets the touch continue to the view's normal handling, so monitoring
            // does not swallow clicks.
            return false;
        }
    }

    /**
     * Every touch both restarts the countdown and calls openScreen, even when the screen is
     * already on.
     */
    private void onTouched() {
        reSetCountTime();
        openScreen();
    }


    /**
     * A non-static inner class, so it can store the Disposable on this helper and call checkClose.
     * The tick value itself is ignored.
     */
    private class MyObserver extends BaseObserver<Long> {
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            timeDisposable = d;

        }

        @Override
        protected void accept(Long aLong) {
            checkClose();
        }
    }

    private void reSetCountTime() {
        clickTime = System.currentTimeMillis();
    }

}
