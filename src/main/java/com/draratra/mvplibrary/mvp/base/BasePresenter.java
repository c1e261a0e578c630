package com.draratra.mvplibrary.mvp.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.mvp.IModle;
import com.draratra.mvplibrary.mvp.IView;
import com.draratra.mvplibrary.utils.RxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Presenter of the MVP framework. The base activity and fragment create it from their generic
 * parameter (public no-arg constructor) and attach their view. A presenter that declares
 * {@link Subscribe} methods is registered on the default EventBus once its view is set, so sticky
 * events reach a presenter that can already call getV(). Leaving the view (dettachView, which also
 * runs deattachView) unregisters it, drops its RxBus subscriptions and detaches the model.
 */
public class BasePresenter<V extends IView, M extends IModle> {

    /** The application context, kept by the base activity and fragment for getContext(). */
    static Context appContext;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public String tag = getClass().getSimpleName();

    private V v;
    private M m;

    public void attachView(V v) {
        this.v = v;
        if (hasSubscribe(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void dettachView() {
        deattachView();
    }

    public void deattachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unSubscribe();
        if (m != null) {
            m.deattach();
            m = null;
        }
        v = null;
    }

    /**
     * The attached view, or null once the presenter has left it.
     */
    public V getV() throws Exception {
        return v;
    }

    public void setM(M m) {
        if (this.m != null && this.m != m) {
            this.m.deattach();
        }
        this.m = m;
    }

    public Context getContext() {
        return appContext;
    }

    public Lifecycle getLifecycle() {
        return v == null ? null : v.getLifecycle();
    }

    public void runOnUI(Runnable runnable) {
        MAIN.post(runnable);
    }

    public void delyRun(Runnable runnable, long time) {
        MAIN.postDelayed(runnable, time);
    }

    /**
     * Subscribes to RxBus events of the type for this presenter; they arrive on the main thread.
     */
    public <T> void addSubRxBus(Class<T> type, Consumer<T> consumer) {
        RxBus.getBus().registerBusOnUi(this, type, consumer);
    }

    public void unSubscribe() {
        RxBus.getBus().unSubscribe(this);
    }

    /**
     * Runs the task on the main thread every period until the view's lifecycle is destroyed.
     */
    public void interval(long initialDelay, long period, TimeUnit unit, final Runnable runnable) {
        RxUtils.toSubscribe(Observable.interval(initialDelay, period, unit), new BaseObserver<Long>() {
            @Override
            protected void accept(Long aLong) {
                runnable.run();
            }
        }, getLifecycle());
    }

    static boolean hasSubscribe(Class<?> c) {
        for (; c != null && c != BasePresenter.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
