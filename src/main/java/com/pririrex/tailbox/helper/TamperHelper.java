/*
 * Polls a GPIO input ('O', 1) every 500 ms and compares it with the expected level held in
 * standard. A mismatch has to persist across several reads before the alarm fires, and then it
 * fires once: it is logged and an iso_force_teardown event is posted. A single read back at the
 * expected level resets the count and, if the alarm was on, logs its cancellation. The state lives
 * in fields of the shared singleton and is updated from the timer callback.
 */
package com.pririrex.tailbox.helper;

import com.pririrex.tailbox.log.TamperLoger;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.aland_public_module.os.OsHelper;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TamperHelper {
    static TamperHelper helper = new TamperHelper();
    int standard = 0;
    int lastStatus = 0;
    Disposable timerDisposable = null;
    // 错误记数
    int count = 0;
    boolean recode = false;
    // 警报状态
    boolean warning = false;

    public static TamperHelper getInstance() {
        return helper;
    }

    public TamperHelper() {
    }

    /**
     * 初始化 Tamper 状态
     */
    public void initStatus() {
        // The pin is configured through OsHelper before the first read, and the logged value is
        // the expected level, 0 unless changed.
        OsHelper.INSTANCE.setMulSelGpio('O', 1, true);
        TamperLoger.INSTANCE.log("Tamper initStatus " + standard);
        timerReadStatus();
    }

    private void timerReadStatus() {
        // Cancelling first leaves only one poller when initStatus is called again.
        cancelTimer();
        RxUtils.toSubscribe(Observable.interval(500, TimeUnit.MILLISECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                timerDisposable = d;
            }

            @Override
            protected void accept(Long obj) {
                readTamper();
            }
        }, false);
    }

    private void readTamper() {
        int readGpio = OsHelper.INSTANCE.readGpio('O', 1);
        // Trace of consecutive mismatches: the first sets recode with count 0, the second and
        // third raise count to 1 and 2, and the fourth reaches 3. The alarm therefore fires on the
        // fourth read, about 1.5 s after the first mismatch.
        if (readGpio != standard) {
            if (recode)
                count++;
            if (count >= 3) {
                if (!warning) {
                    warning = true;
                    onTamperWarning();
                }
            } else {
                recode = true;
                TamperLoger.INSTANCE.log("Tamper 记录 " + count);
            }
        } else {
            // The cancellation is logged only when both recode and warning are set, and warning is
            // cleared on every matching read.
            count = 0;
            if (recode) {

                recode = false;
                if (warning) {
                    onTamperCancel();
                }
            }
            warning = false;
        }
        lastStatus = readGpio;
    }

    private void onTamperCancel() {
        TamperLoger.INSTANCE.log("Tamper 防拆报警取消 " + count);
    }

    private void onTamperWarning() {
        TamperLoger.INSTANCE.log("Tamper 防拆报警 " + count);
        EventLocalHelper.getInstance().event(new EventPackInfo<>(EventTypeEnum.iso_force_teardown));
    }

    /**
     * 关闭计时器
     */
    private void cancelTimer() {
        if (Obj.notNULL(timerDisposable)) {
            if (!timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
        }
        // The field is cleared in every case, so the next subscription stores a fresh reference.
        timerDisposable = null;
    }
}
