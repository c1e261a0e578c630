/*
 * Closing turns the LCD off and covers the display with a full-screen overlay; opening does the
 * reverse. The close time comes from AppConfig in minutes, so 5 becomes 5 × 60 × 1000 = 300000 ms.
 * The constructor registers the overlay's root view for touch monitoring, so a touch on the
 * overlay wakes the screen.
 */
package com.pririrex.tailbox.screen;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.draratra.aland_public_module.os.OsHelper;

public class MyScreenOperate implements IScreenOperate {

    IWin   windowsHelper = new FullWindows(App.getContext() , R.layout.layout_full_windows);


    @Override
    public long getCloseTime() {
        return  AppConfig.getCloseScreenTime()*60L*1000L;
    }

    public MyScreenOperate() {
        try {
            AutoCloseScreenHelper.getInstance().addMonitorView(windowsHelper.getRootView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openScreen() {
        OsHelper.INSTANCE.setLcdOnOff(true);
        hideFullWindows();
    }

    @Override
    public void closeScreen() {
        OsHelper.INSTANCE.setLcdOnOff(false);
        showFullWindows();
    }

    private void hideFullWindows(){
        windowsHelper.hide();
    }
    private void showFullWindows(){
        windowsHelper.show();
    }

}
