package com.draratra.utilslib.ui;

import android.view.View;

/**
 * Looks views up inside one root view.
 */
public class ViewUtil {
    private final View rootView;

    public ViewUtil(View rootView) {
        this.rootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T viewFromId(int id) {
        return (T) rootView.findViewById(id);
    }
}
