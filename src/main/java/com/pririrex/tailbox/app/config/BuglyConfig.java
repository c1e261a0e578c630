/*
 * Starts the Bugly crash-reporting SDK with a fixed app id and its debug flag on.
 */
package com.pririrex.tailbox.app.config;

import android.content.Context;

import com.tencent.bugly.Bugly;

public class BuglyConfig {
    public static void init(Context context){
        Bugly.init(context, "BUGLY_APP_ID_PLACEHOLDER", true);
    }
}
