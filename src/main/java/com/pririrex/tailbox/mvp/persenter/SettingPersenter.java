/*
 * Presenter for the settings fragment that keeps checking the network state and tells the view
 * whenever it finds it connected.
 */
package com.pririrex.tailbox.mvp.persenter;

import com.pririrex.tailbox.mvp.persenter.base.ManBasePersenter;
import com.pririrex.tailbox.ui.fragment.SettingFragment;
import com.draratra.mvplibrary.mvp.IModle;
import com.draratra.utilslib.os.NetworkInfoUtil;

import java.util.concurrent.TimeUnit;

public class SettingPersenter<M extends IModle> extends ManBasePersenter<SettingFragment, M> {

    public void checkNet() {
        // The base interval helper gets 0, 1 and seconds; every run that finds the network
        // connected calls onNetConnect, so the view can be told more than once, and this method
        // does not stop the polling itself.
        interval(0, 1, TimeUnit.SECONDS, new Runnable() {
            @Override
            public void run() {
                if(NetworkInfoUtil.isConnected(getContext())){
                    try {
                        getV().onNetConnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
