/*
 * Screen on/off actions and idle timeout in milliseconds, where zero disables.
 */
package com.pririrex.tailbox.screen;

public interface IScreenOperate {
    public long getCloseTime();
    public void openScreen();
    public void closeScreen();
}
