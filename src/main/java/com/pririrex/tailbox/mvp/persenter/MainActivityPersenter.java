/*
 * Presenter for MainActivity whose one action, checkFaceActive, starts the dog launcher check
 * outside test mode, marks the dog as open and later hides the status bars.
 */
package com.pririrex.tailbox.mvp.persenter;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex_dog.doglib.DogLauncherHelper;
import com.draratra.aland_public_module.os.OsHelper;
import com.draratra.mvplibrary.mvp.IModle;
import com.draratra.mvplibrary.mvp.base.BasePresenter;
import com.draratra.mvplibrary.utils.RxUtils;

public class MainActivityPersenter<M extends IModle> extends BasePresenter<MainActivity, M> {

    public void checkFaceActive() {
        if (!App.isTest()) {
            DogLauncherHelper.Companion.getInstance().startCheck();
        }
        AppConfig.setDogOpen(true);
        // Runs after the 1000 delay given to RxUtils.delyRun and turns off both the status bar and
        // the gesture status bar.
        RxUtils.delyRun(new Runnable() {
            @Override
            public void run() {
                OsHelper.INSTANCE.setStatusBar(false);
                OsHelper.INSTANCE.setGestureStatusBar(false);
            }
        }, 1000);
    }

    @Override
    public void attachView(MainActivity mainActivity) {
        super.attachView(mainActivity);
    }
}
