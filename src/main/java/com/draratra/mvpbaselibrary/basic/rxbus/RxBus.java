package com.draratra.mvpbaselibrary.basic.rxbus;

import com.draratra.logger.log.Logger;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on RxJava: post(event) reaches every consumer registered for the event's type (or a
 * supertype of it). Subscriptions are kept per owner, and unSubscribe(owner) drops them all. An
 * exception in a consumer is logged and does not end its subscription.
 */
public class RxBus {

    private static final RxBus BUS = new RxBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private final Map<Object, List<Disposable>> subscriptions = new IdentityHashMap<>();

    private RxBus() {
    }

    public static RxBus getBus() {
        return BUS;
    }

    public static RxBus getInstanceBus() {
        return BUS;
    }

    public static void post(Object event) {
        if (event != null) {
            BUS.subject.onNext(event);
        }
    }

    /** Delivers on the posting thread. */
    public <T> void registerRxBus(Object owner, Class<T> type, Consumer<T> consumer) {
        add(owner, subject.ofType(type), consumer);
    }

    /** Delivers on the posting thread. */
    public <T> void registerBus(Object owner, Class<T> type, Consumer<T> consumer) {
        add(owner, subject.ofType(type), consumer);
    }

    /** Delivers on the main thread. */
    public <T> void registerBusOnUi(Object owner, Class<T> type, Consumer<T> consumer) {
        add(owner, subject.ofType(type).observeOn(AndroidSchedulers.mainThread()), consumer);
    }

    public void unSubscribe(Object owner) {
        List<Disposable> list;
        synchronized (subscriptions) {
            list = subscriptions.remove(owner);
        }
        if (list != null) {
            for (Disposable d : list) {
                d.dispose();
            }
        }
    }

    private <T> void add(Object owner, Observable<T> observable, final Consumer<T> consumer) {
        Disposable d = observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) {
                try {
                    consumer.accept(t);
                } catch (Throwable e) {
                    Logger.e("RxBus 事件处理异常 " + t.getClass().getSimpleName() + " " + e);
                    e.printStackTrace();
                }
            }
        });
        synchronized (subscriptions) {
            List<Disposable> list = subscriptions.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                subscriptions.put(owner, list);
            }
            list.add(d);
        }
    }
}
