/*
 * Counts failed fingerprint attempts in the "config" shared preferences and locks fingerprint use
 * after too many. Failures are counted within a window of AppConfig count time that starts at the
 * first failure. Reaching the configured limit records the lock start, raises an access-denied
 * event and notifies the callback. isUse and surplusTime read the stored count and lock start to
 * decide whether the lock has expired and how much of it remains.
 */
package com.pririrex.tailbox.helper;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.callback.OnFinglerCountCall;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.storage.SharedUtlis;

public class FinglerCountHelper {
    private static FinglerCountHelper finglerCountHelper;
    private final SharedUtlis sharedUtlis;
    private OnFinglerCountCall onFinglerCountCall;

    /**
     * Created lazily on the first call, with a second null check under the class lock.
     */
    public static FinglerCountHelper getInstance() {
        if (Obj.isNULL(finglerCountHelper)) {
            synchronized (FinglerCountHelper.class) {
                if (Obj.isNULL(finglerCountHelper)) {
                    finglerCountHelper = new FinglerCountHelper();
                }
            }
        }
        return finglerCountHelper;
    }

    public FinglerCountHelper() {
        sharedUtlis = new SharedUtlis(App.getContext(), "config");
    }

    public void setOnFinglerCountCall(OnFinglerCountCall onFinglerCountCall) {
        this.onFinglerCountCall = onFinglerCountCall;
    }

    /**
     *  增加错误计数器
     */
    public void onFailedCount() {
        int failCount = sharedUtlis.getInt("finglerFCount", 0);
        long countStartTime = sharedUtlis.getLong("finglerStartTime", 0);
        int finglerAstrictCount = AppConfig.getFinglerAstrictCount();
        long countTime = AppConfig.getFinglerCountTime();
        // While locked, a failure is not counted; the callback only receives the remaining lock
        // time.
        if (!isUse()) {
            if (Obj.notNULL(onFinglerCountCall)) {
                onFinglerCountCall.onforbid(surplusTime());
            }
            return;
        }
        // 如果统计错误次数的 时间 超过 设置时间 重置计数器
        if (System.currentTimeMillis() - countStartTime > countTime || AppConfig.isAstrict()) {
            AppConfig.setAstrict(false);
            sharedUtlis.putInt("finglerFCount", 1);
            sharedUtlis.putLong("finglerStartTime", System.currentTimeMillis());
        } else {
            sharedUtlis.putInt("finglerFCount", (failCount + 1));
        }
        // Example with a limit of 3: the third failure inside the window stores the lock start and
        // posts iso_access_denied with its message. The callback receives countTime. The astrict
        // flag, which makes the next counted failure restart at 1, is set only when a callback is
        // registered.
        if (sharedUtlis.getInt("finglerFCount", 0) >= finglerAstrictCount) {
            sharedUtlis.putLong("finglerAstrictStartTime", System.currentTimeMillis());
            EventTypeEnum accessDenied = EventTypeEnum.iso_access_denied;
            accessDenied.setMsg("指纹验证错误次数过多");
            EventLocalHelper.getInstance().event(new EventPackInfo<>(accessDenied));
            if (Obj.notNULL(onFinglerCountCall)) {
                onFinglerCountCall.onAstrict(countTime);
                AppConfig.setAstrict(true);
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
        // Returns 0 when usable, otherwise the lock time minus the time since the lock started.
        // For example, a 300000 ms lock that began 120000 ms ago gives 180000.
        long finglerAstrictTime = AppConfig.getFinglerAstrictTime();
        if (isUse())
            return 0;
        return finglerAstrictTime - (System.currentTimeMillis() - sharedUtlis.getLong("finglerAstrictStartTime", 0));
    }


    /**
     * 判断是否可以使用 true 可用
     *
     * @return
     */
    public boolean isUse() {
        int failCount = sharedUtlis.getInt("finglerFCount", 0);
        int finglerAstriCount = AppConfig.getFinglerAstrictCount();
        long finglerAstrictTime = AppConfig.getFinglerAstrictTime();
        // Below the limit the reader is usable whatever the time. At or above the limit, it
        // becomes usable only once more than the lock time has passed since the stored lock start,
        // which defaults to 0.
        if (failCount < finglerAstriCount) return true;
        long lastTime = sharedUtlis.getLong("finglerAstrictStartTime", 0);
        return (System.currentTimeMillis() - lastTime > finglerAstrictTime);
    }

}
