package com.pririrex.tailbox.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动文字: one line of text that slides from right to left until stopScroll().
 */
public class SlideTextView extends TextView implements Runnable {
    private static final int STEP_PX = 2;
    private static final long FRAME_MS = 20;
    private boolean scrolling;
    private int offset;

    public SlideTextView(Context context) {
        super(context);
        init();
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    /**
     * 从头开始滚动
     */
    public void startFor0() {
        stopScroll();
        scrolling = true;
        post(this);
    }

    /**
     * 停止滚动并回到起点
     */
    public void stopScroll() {
        scrolling = false;
        removeCallbacks(this);
        offset = 0;
        scrollTo(0, 0);
    }

    @Override
    public void run() {
        if (!scrolling) {
            return;
        }
        float textWidth = getPaint().measureText(getText().toString());
        offset += STEP_PX;
        // Once the text has left on the left side it comes in again from the right edge.
        if (offset > textWidth) {
            offset = -getWidth();
        }
        scrollTo(offset, 0);
        postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
