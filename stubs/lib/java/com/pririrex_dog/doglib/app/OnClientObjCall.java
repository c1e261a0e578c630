/*
 * Stand-in for the watchdog library's client callback (the library cannot be had): told when the
 * link to the keeper is up or closed.
 */
package com.pririrex_dog.doglib.app;

import com.pririrex_dog.doglib.app.service.ClientServer;

public interface OnClientObjCall {
    void onClientServer(ClientServer clientServer);

    void onServerClose();
}
