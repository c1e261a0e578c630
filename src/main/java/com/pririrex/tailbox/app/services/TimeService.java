/*
 * Service that holds a RebootHelper for as long as it is alive: it obtains the helper and sets up
 * the reboot time in onCreate and closes it in onDestroy, while onBind returns null.
 */
package com.pririrex.tailbox.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pririrex.tailbox.helper.RebootHelper;

public class TimeService extends Service {

    private RebootHelper rebootHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        rebootHelper =RebootHelper.getInstance(getApplicationContext());
        rebootHelper.initRobootTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rebootHelper.close();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
