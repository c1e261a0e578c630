/*
 * Stand-in for com.kongzue.dialog.interfaces.OnDialogButtonClickListener of the Kongzue DialogV3
 * library (not served by any registry). Returning true keeps the dialog open after the click.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
