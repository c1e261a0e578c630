package com.draratra.mvplibrary.mvp;

import androidx.lifecycle.LifecycleOwner;

import com.draratra.mvplibrary.mvp.base.BasePresenter;

/**
 * A view of the MVP framework: an activity, a fragment or a plain object that hands on a
 * fragment's lifecycle. getP() gives the presenter made for it; getP(IView) makes it on first use
 * and attaches it to the given view.
 */
public interface IView<P extends BasePresenter> extends LifecycleOwner {

    P getP() throws Exception;

    P getP(IView view) throws Exception;
}
