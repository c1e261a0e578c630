/*
 * Main fragment that supplies layout id 0 and a null step hint and helper message to
 * BaseMainFragment.
 */
package com.pririrex.tailbox.ui.fragment;

import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;

public class MainBoxManagerFragment extends BaseMainFragment {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected String getStepHintStr() {
        return null;
    }

    @Override
    protected String getHelperMessage() {
        return null;
    }

}
