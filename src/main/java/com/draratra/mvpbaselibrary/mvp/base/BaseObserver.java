package com.draratra.mvpbaselibrary.mvp.base;

import com.draratra.logger.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose items go to accept. An exception from accept is logged and the stream goes on,
 * so a polling interval survives one failed tick.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public BaseObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            accept(t);
        } catch (Exception e) {
            Logger.e("BaseObserver accept 异常 " + e);
            e.printStackTrace();
        }
    }

    protected abstract void accept(T t);

    @Override
    public void onError(Throwable e) {
        Logger.e("BaseObserver onError " + e);
    }

    @Override
    public void onComplete() {
    }
}
