/*
 * Activity whose getLayoutId returns 0 and which adds nothing else to BaseActivity.
 */
package com.pririrex.tailbox.ui;

import com.draratra.mvplibrary.mvp.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }
}
