/*
 * Starts WebsocketWorkServer when a broadcast's data URI names this app's own package.
 */
package com.pririrex.tailbox.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.draratra.logger.log.Logger;

public class InstallRestart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, such as a NullPointerException from a broadcast that carries no data URI,
        // is printed and swallowed here rather than thrown out of onReceive.
        try {
            Logger.e("onReceive ： "+intent.getAction());

            launcher(context,intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launcher(Context context,Intent intent) throws Exception {

        // For a package URI the scheme-specific part is the bare package name, which is compared
        // with this app's own name so that other packages are ignored.
        String pkg=intent.getData().getSchemeSpecificPart();
        Logger.e("应用程序安装 ： "+pkg);
        if(pkg.equals(context.getPackageName())){
            Intent websocketService=new Intent(context, WebsocketWorkServer.class);
            context.startService(websocketService);

        }


    }
}
