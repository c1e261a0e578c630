/*
 * Presenter for the device event list fragment; it only fills the two base-class hooks, which
 * forward to the view's helper-message and title setup and swallow any exception.
 */
package com.pririrex.tailbox.mvp.persenter;

import com.pririrex.tailbox.mvp.persenter.base.ManBasePersenter;
import com.pririrex.tailbox.ui.fragment.DevicesEventListFragment;
import com.draratra.mvplibrary.mvp.base.BaseModle;

public class DevicesEventListPersenter<M extends BaseModle> extends ManBasePersenter<DevicesEventListFragment, M> {


    @Override
    protected void prepareSetHelper() {
        try {
            getV().setHelperMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareSetTitel() {
        try {
            getV().changeTopBranch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





}
