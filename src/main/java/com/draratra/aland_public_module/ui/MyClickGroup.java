package com.draratra.aland_public_module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that hands every touch to its OnTouchListener first, also the touches a child
 * consumes, so a touch anywhere on the screen is seen.
 */
public class MyClickGroup extends FrameLayout {
    private OnTouchListener touchListener;

    public MyClickGroup(Context context) {
        super(context);
    }

    public MyClickGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClickGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Kept here rather than in View, so the listener runs once per event, before the children.
        touchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null && touchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
