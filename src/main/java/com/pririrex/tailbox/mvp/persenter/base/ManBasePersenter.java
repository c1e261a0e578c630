/*
 * Base presenter for main-screen fragments: two sticky EventBus events make the view refresh its
 * top title or bottom helper area. Because the subscriptions are sticky, a presenter that
 * registers after an event was posted still receives the latest one. Exceptions thrown by getV()
 * or the view call are printed and swallowed.
 */
package com.pririrex.tailbox.mvp.persenter.base;

import com.pririrex.tailbox.bean.eventbean.EventBottomPrapare;
import com.pririrex.tailbox.bean.eventbean.EventTiTelPrapare;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.draratra.mvplibrary.mvp.IModle;
import com.draratra.mvplibrary.mvp.base.BasePresenter;

import org.greenrobot.eventbus.Subscribe;

public abstract class ManBasePersenter<V extends BaseMainFragment, M extends IModle> extends BasePresenter<V, M> {

    @Subscribe(sticky = true)
    public void onTopTitelPrepare(EventTiTelPrapare prapare) {
        prepareSetTitel();
    }

    @Subscribe(sticky = true)
    public void onBottomPrepare(EventBottomPrapare prapare) {
        prepareSetHelper();
    }

    protected void prepareSetHelper() {
        try {
            getV().setHelperMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void prepareSetTitel() {
        try {
            getV().changeTopBranch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
