/*
 * Sends a password to the server through WebMessageHelper and waits up to five seconds for a
 * ResultStreePasswordEntity carrying the same password, which arrives through EventBus. Only one
 * request is pending at a time: the password and callback are shared fields, and a new request
 * replaces them and restarts the timer. Whichever comes first, a matching reply or the timeout, is
 * passed to the callback, and both fields are then cleared.
 */
package com.pririrex.tailbox.helper;

import com.draratra.aland_public_module.web_entity.ResultStreePasswordEntity;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthStreeHelper {
    /**
     * Created eagerly, and its constructor registers with the default EventBus. Replies are
     * therefore received as soon as the class is initialised.
     */
    static AuthStreeHelper helper = new AuthStreeHelper();
    Disposable timeOutDisposable;
    String password;
    StreePasswordCall streePasswordCall;

    public AuthStreeHelper() {
        EventBus.getDefault().register(this);
    }

    public static AuthStreeHelper getInstance() {
        return helper;
    }

    /**
     * 请求 胁迫密码
     *
     * @param password
     */
    public void requestStreePassword(String password, StreePasswordCall streePasswordCall) {
        // A null password returns without sending anything or starting a timer, and the earlier
        // request stays pending.
        if (Obj.isNULL(password)) return;
        this.password = password;
        this.streePasswordCall = streePasswordCall;
        WebMessageHelper.getInstance().sendAuthStreePassword(password);
        timeOut();
    }

    /**
     * 超时提示
     */
    private void timeOut() {
        // Cancelling first keeps only one timer live, so a second request gets the full five
        // seconds again.
        cancelTimeOut();
        RxUtils.toSubscribe(Observable.timer(5, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                timeOutDisposable = d;
            }

            @Override
            protected void accept(Long obj) {
                onTimeOut();
            }
        });
    }

    private void cancelTimeOut() {
        if (Obj.notNULL(timeOutDisposable)) {
            if (!timeOutDisposable.isDisposed()) {
                timeOutDisposable.dispose();
                // The field is nulled only inside the not-disposed branch. An already disposed
                // reference stays stored until the next timer replaces it.
                timeOutDisposable = null;
            }
        }
    }

    public void setStreePasswordCall(StreePasswordCall streePasswordCall) {
        this.streePasswordCall = streePasswordCall;
    }

    /**
     * After notifying the callback, the fields are cleared. A reply that arrives later finds
     * streePasswordCall null and is dropped.
     */
    private void onTimeOut() {
        if (Obj.notNULL(streePasswordCall)) {
            streePasswordCall.onTimeOut();
        }
        password = null;
        streePasswordCall = null;
    }

    /**
     * Handled on the main thread. A reply for a different password is ignored and the timer keeps
     * running. Any exception, such as a null password in the entity, is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultStreePasswort(ResultStreePasswordEntity resultStreePasswordEntity) {
        try {
            if (Obj.notNULL(streePasswordCall)) {
                if (resultStreePasswordEntity.password.equals(password)) {
                    cancelTimeOut();
                    streePasswordCall.stree(resultStreePasswordEntity.auth);
                    password = null;
                    streePasswordCall = null;
                }
            }
        } catch (Exception e) {

        }
    }

    public interface StreePasswordCall {
        void stree(boolean auth);

        void onTimeOut();
    }

}
