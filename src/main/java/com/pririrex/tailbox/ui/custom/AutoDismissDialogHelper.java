/*
 * Dismisses a Dialog automatically after a delay. autoDismissDialog registers the helper as the
 * dialog's dismiss listener, and start posts a delayed cancelDialog on a main-looper Handler. Any
 * dismissal, whether from the timer or not, runs onDismiss, which drops the pending timer and
 * forwards to the optional listener. Each helper holds one dialog and one timer, so call
 * autoDismissDialog before start.
 */
package com.pririrex.tailbox.ui.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.draratra.utilslib.data.Obj;

/**
 * 作用自动消失的Dialog
 */
public class AutoDismissDialogHelper implements DialogInterface.OnDismissListener {
    /**
     * The dialog being watched; cancelDialog sets it to null, so a timer that fires later finds
     * nothing to dismiss.
     */
    Dialog dialog;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default delay in milliseconds for start(); start(long) overwrites it, so a later start()
     * reuses the last delay given.
     */
    long time = 5000;
    DialogInterface.OnDismissListener onDismissListener;

    /**
     * Returns a new helper on each call rather than a shared one, so each dialog gets its own
     * Handler and timer.
     */
    public static AutoDismissDialogHelper getInstance() {
        return new AutoDismissDialogHelper();
    }

    /**
     * 自动消失Dialog
     *
     * @param dialog
     */
    public AutoDismissDialogHelper autoDismissDialog(Dialog dialog, long time) {
        autoDismissDialog(dialog).start(time);
        return this;
    }

    /**
     * 自动消失Dialog
     *
     * @param dialog
     */
    public AutoDismissDialogHelper autoDismissDialog(Dialog dialog) {
        this.dialog = dialog;
        if (dialog != null) {
            // Replaces any dismiss listener the dialog already had; chain extra callbacks through
            // this helper's setOnDismissListener instead.
            dialog.setOnDismissListener(this);

        }
        return this;
    }

    /**
     * 开始执行
     *
     * @return
     */
    public AutoDismissDialogHelper start() {
        return start(time);
    }

    /**
     * 开始执行
     *
     * @return
     */
    public AutoDismissDialogHelper start(final long time) {
        this.time = time;
        // Clears any earlier timer of this helper, so calling start again restarts the countdown
        // instead of adding a second one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelDialog();
            }
        }, this.time);

        return this;
    }

    /**
     * 停止或取消当前Dialog
     */
    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 取消当前传递过来的Dialog的消失线程，此方法不会取消Dialog
     */
    public AutoDismissDialogHelper cancel() {
        handler.removeCallbacksAndMessages(null);
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancel();
        if (Obj.notNULL(onDismissListener)) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public AutoDismissDialogHelper setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

}
