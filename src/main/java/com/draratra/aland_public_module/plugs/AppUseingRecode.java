package com.draratra.aland_public_module.plugs;

import com.draratra.logger.log.Logger;

/**
 * 记录设备是否正在被使用: a page above the main menu is open (true) or the menu is shown again
 * (false), with the time of the last change.
 */
public class AppUseingRecode {
    private static volatile boolean useIng = false;
    private static volatile long changeTime = 0;

    /**
     * 回到主菜单: not in use any more.
     */
    public static void updateUseIng() {
        updateUseIng(false);
    }

    public static void updateUseIng(boolean inUse) {
        useIng = inUse;
        changeTime = System.currentTimeMillis();
        Logger.d("使用状态 " + useIng + " " + changeTime);
    }
}
