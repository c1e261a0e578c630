package com.draratra.mvplibrary.mvp.base;

import com.draratra.mvplibrary.mvp.IModle;

/**
 * Model that keeps the presenter it reports to.
 */
public class BaseModle<P extends BasePresenter> implements IModle {

    private final P p;

    public BaseModle(P p) {
        this.p = p;
    }

    public P getP() {
        return p;
    }

    @Override
    public void deattach() {
    }
}
