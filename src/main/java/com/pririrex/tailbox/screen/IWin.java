/*
 * Window that can be shown, hidden, released and exposes its root view.
 */
package com.pririrex.tailbox.screen;

import android.view.View;

public interface IWin {
    void  show();
    void  hide();
    void  release();
    View  getRootView();
}
