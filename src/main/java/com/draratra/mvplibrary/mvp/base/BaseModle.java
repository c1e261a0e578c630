package com.draratra.mvplibrary.mvp.base;

import com.draratra.mvplibrary.mvp.IModle;

import org.greenrobot.eventbus.EventBus;

/**
 * Model that keeps the presenter it reports to. A model that declares Subscribe methods is
 * registered on the default EventBus when it is created, as a presenter is, until deattach.
 */
public class BaseModle<P extends BasePresenter> implements IModle {

    private final P p;

    public BaseModle(P p) {
        this.p = p;
        if (BasePresenter.hasSubscribe(getClass())) {
            EventBus.getDefault().register(this);
        }
    }

    public P getP() {
        return p;
    }

    @Override
    public void deattach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
