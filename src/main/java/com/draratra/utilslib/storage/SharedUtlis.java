package com.draratra.utilslib.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one preferences file, named by the caller. The same name always means the same
 * file (com.draratra.utils.SharedUtlis reads and writes the same files). Writes are committed at
 * once, so a value survives a reboot that follows it.
 */
public class SharedUtlis {

    private final SharedPreferences sp;

    public SharedUtlis(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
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

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String name, String key, long def) {
        return new SharedUtlis(context, name).getLong(key, def);
    }

    public static void putLong(Context context, String name, String key, long value) {
        new SharedUtlis(context, name).putLong(key, value);
    }

    public static int getInt(Context context, String name, String key, int def) {
        return new SharedUtlis(context, name).getInt(key, def);
    }

    public static void putInt(Context context, String name, String key, int value) {
        new SharedUtlis(context, name).putInt(key, value);
    }
}
