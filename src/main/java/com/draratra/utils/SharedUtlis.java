package com.draratra.utils;

import android.content.Context;

/**
 * The same preferences files and members as com.draratra.utilslib.storage.SharedUtlis, under the
 * name some callers import.
 */
public class SharedUtlis extends com.draratra.utilslib.storage.SharedUtlis {

    public SharedUtlis(Context context, String name) {
        super(context, name);
    }
}
