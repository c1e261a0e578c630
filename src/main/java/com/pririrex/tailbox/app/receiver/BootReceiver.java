/*
 * Starts WebsocketWorkServer whenever a broadcast reaches this receiver, logging the event first.
 * The intent's action is not checked, so any broadcast routed here starts the service.
 */
package com.pririrex.tailbox.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.common.IntentKey;
import com.draratra.logger.log.Logger;
import com.draratra.utilslib.data.Obj;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("boot_completed_");
        // If no context is passed in, it falls back to the application context from App, and
        // returns without starting anything when that is null too.
        if(Obj.isNULL(context)){
            context= App.getContext();
        }
        if(Obj.isNULL(context)){
            return;
        }
        Logger.e("开机了");
        Intent websocketService=new Intent(context, WebsocketWorkServer.class);
        context.startService(websocketService);
    }

    private <T extends Activity> void launcherApp(Context context,Class<T> cls){
        Intent intent= new Intent(context,cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IntentKey.launcher_type,IntentKey.launcher_boot);
        context.startActivity(intent);
    }
}
