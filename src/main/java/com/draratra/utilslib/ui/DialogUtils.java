package com.draratra.utilslib.ui;

import android.app.Dialog;

public class DialogUtils {

    /** Dismisses the dialog if there is one and it is showing. */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
