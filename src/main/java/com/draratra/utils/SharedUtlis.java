package com.draratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one preferences file, named by the caller; the same files as
 * com.draratra.utilslib.storage.SharedUtlis. Writes are committed at once.
 */
public class SharedUtlis {

    private final SharedPreferences sp;

    public SharedUtlis(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String name, String key, long def) {
        return new SharedUtlis(context, name).getLong(key, def);
    }

    public static void putLong(Context context, String name, String key, long value) {
        new SharedUtlis(context, name).putLong(key, value);
    }
}
