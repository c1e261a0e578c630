package com.draratra.aland_public_module.plugs.back;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 连续点击: call click() from a view's click handler; OnClickCall fires once the view got
 * `times` clicks in a row, each within `gapMs` of the one before.
 */
public class ClickUtils {
    private static final Map<View, long[]> counters = new WeakHashMap<>();

    public static synchronized void click(View view, int times, long gapMs, OnClickCall call) {
        long now = SystemClock.elapsedRealtime();
        // [0] = clicks in the current run, [1] = time of the last click
        long[] counter = counters.get(view);
        if (counter == null) {
            counter = new long[2];
            counters.put(view, counter);
        }
        if (counter[0] > 0 && now - counter[1] > gapMs) {
            counter[0] = 0;
        }
        counter[0]++;
        counter[1] = now;
        if (counter[0] >= times) {
            counter[0] = 0;
            if (call != null) {
                call.onClickd();
            }
        }
    }

    public interface OnClickCall {
        void onClickd();
    }
}
