package com.draratra.mvplibrary.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread helpers. toSubscribe subscribes on the io scheduler and, unless told otherwise, delivers
 * on the main thread; with a Lifecycle the stream ends when it reaches ON_DESTROY.
 */
public class RxUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        toSubscribe(observable, observer, null, true, true);
    }

    /**
     * @param onUi false delivers on the scheduler the stream runs on, not on the main thread
     */
    public static <T> void toSubscribe(Observable<T> observable, Observer<T> observer, boolean onUi) {
        toSubscribe(observable, observer, null, true, onUi);
    }

    public static <T> void toSubscribe(Observable<T> observable, Observer<T> observer, Lifecycle lifecycle) {
        toSubscribe(observable, observer, lifecycle, true, true);
    }

    /**
     * @param ioSubscribe subscribe on the io scheduler
     * @param onUi        deliver on the main thread
     */
    public static <T> void toSubscribe(Observable<T> observable, Observer<T> observer, Lifecycle lifecycle,
                                       boolean ioSubscribe, boolean onUi) {
        if (ioSubscribe) {
            observable = observable.subscribeOn(Schedulers.io());
        }
        if (lifecycle != null) {
            observable = observable.takeUntil(destroyOf(lifecycle));
        }
        if (onUi) {
            observable = observable.observeOn(AndroidSchedulers.mainThread());
        }
        observable.subscribe(observer);
    }

    public static void timer(long delay, TimeUnit unit, Observer<Long> observer) {
        toSubscribe(Observable.timer(delay, unit), observer);
    }

    /** Runs the task on the main thread after time ms. */
    public static void delyRun(Runnable runnable, long time) {
        MAIN.postDelayed(runnable, time);
    }

    public static void delyRun(Runnable runnable, int time) {
        MAIN.postDelayed(runnable, time);
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnui(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Runs the task on a thread of its own (it may block). */
    public static void runNewTherad(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void disposDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Emits once when the lifecycle reaches ON_DESTROY (at once if it already has). */
    private static Observable<Object> destroyOf(final Lifecycle lifecycle) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            emitter.onNext(event);
                        }
                    }
                };
                runOnui(new Runnable() {
                    @Override
                    public void run() {
                        if (emitter.isDisposed()) return;
                        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                            emitter.onNext(Lifecycle.Event.ON_DESTROY);
                        } else {
                            lifecycle.addObserver(lifecycleObserver);
                        }
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        runOnui(new Runnable() {
                            @Override
                            public void run() {
                                lifecycle.removeObserver(lifecycleObserver);
                            }
                        });
                    }
                });
            }
        });
    }
}
