package com.draratra.mvpbaselibrary.app;

import android.app.Application;

import com.draratra.mvpbaselibrary.app.crash.CrashHandler;
import com.draratra.mvpbaselibrary.basic.utils.AppUtils;
import com.draratra.mvpbaselibrary.lib_http.retrofit.RequestHandler;

/**
 * Base application: keeps the instance for AppUtils/ToastUtil and installs the crash handler. The
 * http base url and handler may be null (the app has no http client).
 */
public abstract class BasicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        CrashHandler.getExceptionHandler().install();
    }

    protected abstract String configDefaultBaseUrl();

    protected abstract RequestHandler configDefaultHandler();
}
