/*
 * Shows a full-screen overlay window, inflated from a layout resource, above other apps, and
 * removes it again. show first removes the view, so repeated calls never add it twice. hide
 * removes it after a short delay. release removes it and drops the context and view, so it must be
 * the last call. Clicks on the overlay are absorbed and only logged.
 */
package com.pririrex.tailbox.screen;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.draratra.logger.log.Logger;
import com.draratra.mvplibrary.utils.RxUtils;

public class FullWindows implements IWin {
    Context context;
    private WindowManager windowManager;
    private View rootView;

    public FullWindows(Context context, int resId) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initView(resId);
    }

    private void initView(int resId) {
        // Inflated without a parent, so the window params set in show apply instead of the layout
        // root's own params.
        rootView = LayoutInflater.from(context).inflate(resId, null);
    }


    @Override
    public void show() {
        hideNow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // A failed add, for example without overlay permission, is only printed, and the overlay
        // simply does not appear.
        try {
            windowManager.addView(rootView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("click");
            }
        });
    }

    /**
     * removeView throws for a view that is not attached; the empty catch turns that case into a
     * no-op.
     */
    private void hideNow() {
        try {
            windowManager.removeView(rootView);
        } catch (Exception e) {
        }
    }

    @Override
    public void hide() {
        // Because removal runs 50 ms later, a show called within that window is undone by the
        // pending removal.
        RxUtils.delyRun(new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        }, 50);

    }

    @Override
    public void release() {
        hideNow();
        context = null;
        rootView = null;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
