package com.draratra.utilslib.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentTools {

    /** Puts the fragment into the container of the activity, replacing what is there. */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /** The first fragment of the class in the activity's fragment manager, or null. */
    public static <T extends Fragment> T findFragmentByClass(FragmentActivity activity, Class<T> type) {
        if (activity == null) {
            return null;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
