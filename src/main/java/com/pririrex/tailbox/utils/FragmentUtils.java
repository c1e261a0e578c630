/*
 * Filters a fragment manager's list down to the fragments currently added, hidden ones included. A
 * null manager gives an empty list rather than an exception.
 */
package com.pririrex.tailbox.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentUtils {

    /**
     * The fragments added to the manager, hidden ones included.
     */
    public static List<Fragment> getActiveList(FragmentManager fragmentManager) {
        List<Fragment> list = new ArrayList<>();
        // A new empty list is returned, never null.
        if (fragmentManager == null) {
            return list;
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Null entries and fragments that are no longer added are skipped.
            if (fragment != null && fragment.isAdded()) {
                list.add(fragment);
            }
        }
        return list;
    }
}
