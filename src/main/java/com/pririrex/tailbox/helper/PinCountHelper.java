/*
 * Applies the same failure-lock scheme to PIN entry, kept under the "ping" keys in the "config"
 * preferences and driven by the ping settings from AppConfig. A failure inside the count window
 * raises the stored count, and reaching the limit starts a lock that isUse and surplusTime measure
 * against the ping lock time. Unlike the fingerprint counter, it posts no event at the limit; it
 * only records the lock start and notifies the callback.
 */
package com.pririrex.tailbox.helper;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.callback.OnPinCountCall;
import com.draratra.utils.SharedUtlis;
import com.draratra.utilslib.data.Obj;

public class PinCountHelper {
    private static PinCountHelper pinCountHelper;
    private final SharedUtlis sharedUtlis;
    private OnPinCountCall onPinCountCall;

    public static PinCountHelper getInstance() {
        if (Obj.isNULL(pinCountHelper)) {
            synchronized (PinCountHelper.class) {
                if (Obj.isNULL(pinCountHelper)) {
                    pinCountHelper = new PinCountHelper();
                }
            }
        }
        return pinCountHelper;
    }

    public PinCountHelper() {
        sharedUtlis = new SharedUtlis(App.getContext(), "config");
    }

    public void setOnPinCountCall(OnPinCountCall onPinCountCall) {
        this.onPinCountCall = onPinCountCall;
    }

    /**
     * 增加错误计数器
     */
    public void onFailedCount() {
        int failCount = sharedUtlis.getInt("pingFCount", 0);
        long countStartTime = sharedUtlis.getLong("pingStartTime", 0);
        int pinAstrictCount = AppConfig.getPingAstrictCount();
        long countTime = AppConfig.getPingCountTime();
        // While locked, the failure is neither counted nor timestamped; only the remaining lock
        // time is reported.
        if (!isUse()) {
            if (Obj.notNULL(onPinCountCall)) {
                onPinCountCall.onforbid(surplusTime());
            }
            return;
        }
        // 如果统计错误次数的 时间 超过 设置时间 重置计数器
        if (System.currentTimeMillis() - countStartTime > countTime || AppConfig.isPingAstrict()) {
            AppConfig.setPingAstrict(false);
            sharedUtlis.putInt("pingFCount", 1);
            sharedUtlis.putLong("pingStartTime", System.currentTimeMillis());
        } else {
            sharedUtlis.putInt("pingFCount", (failCount + 1));
        }
        // Reaching the limit stamps pingAstrictStartTime, which is where isUse and surplusTime
        // measure the lock from. The flag is set only when a callback is present.
        if (sharedUtlis.getInt("pingFCount", 0) >= pinAstrictCount) {
            sharedUtlis.putLong("pingAstrictStartTime", System.currentTimeMillis());
            if (Obj.notNULL(onPinCountCall)) {
                onPinCountCall.onAstrict(countTime);
                AppConfig.setPingAstrict(true);
            }
        }
    }

    public void resetCount() {
    }

    /**
     * 剩余禁止时间
     *
     * @return
     */
    public long surplusTime() {
        long pinAstrictTime = AppConfig.getPingAstrictTime();
        if (isUse())
            return 0;
        // For example, a 60000 ms lock that started 45000 ms ago leaves 15000.
        return pinAstrictTime - (System.currentTimeMillis() - sharedUtlis.getLong("pingAstrictStartTime", 0));
    }


    /**
     * 判断是否可以使用 true 可用
     *
     * @return
     */
    public boolean isUse() {
        int failCount = sharedUtlis.getInt("pingFCount", 0);
        int pinAstrictCount = AppConfig.getPingAstrictCount();
        long pinAstrictTime = AppConfig.getPingAstrictTime();
        // A count below the limit means usable. Otherwise the PIN is usable only after more than
        // the lock time has passed since the stored lock start.
        if (failCount < pinAstrictCount) return true;
        long lastTime = sharedUtlis.getLong("pingAstrictStartTime", 0);
        return (System.currentTimeMillis() - lastTime > pinAstrictTime);
    }

}
