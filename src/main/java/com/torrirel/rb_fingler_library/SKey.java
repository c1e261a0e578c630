package com.torrirel.rb_fingler_library;

import android.content.Context;

/** The application context the module library runs in (set by App). */
public class SKey {
    public static Context context;
}
