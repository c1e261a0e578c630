/*
 * Stand-in for com.kongzue.dialog.util.BaseDialog of the Kongzue DialogV3 library (not served by
 * any registry): only what the app's code uses, the "is shown" flag and doDismiss().
 */
package com.kongzue.dialog.util;

public abstract class BaseDialog {
    public boolean isShow = false;

    public abstract void doDismiss();
}
