/*
 * Starts a local CenterServer on a free port, points AppConfig at it and creates the
 * WebsocketWorkServer service, then checks through the server's records that the service connects,
 * sends its opening messages, stores settings and events, and links up again after the server
 * restarts. setUp must keep its order: the port is picked before the server binds it, and
 * AppConfig holds the address and the unregistered state before the service is created. The await
 * helper polls a condition while draining the Robolectric main looper, so callbacks posted to the
 * main thread run while the test waits.
 */
package com.pririrex.tailbox.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;


import com.draratra.aland_public_module.TimerManager;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.ormlib.BaseDao;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.stub.center.CenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * The link service against the stand-in central server: connect, register, bootstrap, heartbeat
 * and clock; settings, pushed and reported events; and the way back after the server was gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebsocketWorkServerTest {

    private CenterServer server;
    private ServiceController<WebsocketWorkServer> service;
    private int port;

    /**
     * Binds port 0 so the system picks a free port, reads it, and closes the socket so
     * CenterServer can bind the same port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Polls every 20 ms for up to 15 s and throws AssertionError once the deadline passes; between
     * checks it idles the main looper so main-thread work the condition depends on can run.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private CenterServer startServer() throws Exception {
        // A new instance is built for each start over the same data file, which lets the reconnect
        // test bring up a second server after stopping the first.
        CenterServer s = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        s.start();
        return s;
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        port = freePort();
        server = startServer();
        TimerManager.getInstance().init(context);
        AppConfig.init(context);
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(port));
        // Starting unregistered means the service must register on its own, which the first test
        // then finds as the DeviceRegisterComm message of type 1.
        AppConfig.setRegister(false);
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        server.stop(500);
    }

    @Test
    public void connectsRegistersAndKeepsTheLinkUp() throws Exception {
        await(() -> AppConfig.isUse());
        // Each of these six message types must reach the server within 5 s; the array order is
        // only the order of checking, not an order the service must keep.
        for (int msgType : new int[]{1, 19, 2, 10, 9, 3}) {
            assertNotNull("msg " + msgType, server.await(msgType, 5000));
        }
        assertEquals("DeviceRegisterComm", server.received(1).get(0).get("header").getAsString());
        assertTrue(server.isRegistered(server.received(1).get(0).getAsJsonObject("entity")
                .getAsJsonObject("body").get("mac").getAsString()));

        // settings sync stores the server's limits
        WebMessageHelper.getInstance().sendSyncSetting();
        // Polled because the settings answer arrives asynchronously; 5 and 300000 are the limits
        // held in the server's data.
        await(() -> AppConfig.getFinglerAstrictCount() == 5);
        assertEquals(300000, AppConfig.getFinglerAstrictTime());

        // a local event goes out as msg 16; a pushed one (17) is only stored. BaseDao keeps its DAO
        // (and the database of the test that first opened it) for the whole JVM: count new rows only
        EventLocalHelper.EventInfoDao events = BaseDao.getDaoInstance(EventLocalHelper.EventInfoDao.class);
        // The final wait expects exactly two new rows: one for the local event sent as msg 16 and
        // one for the event the server pushes.
        int before = events.queryAll().size();
        EventLocalHelper.getInstance().event(new EventPackInfo<>(EventTypeEnum.iso_enter_configure));
        await(() -> server.getEvents().size() == 1);
        assertEquals(EventTypeEnum.iso_enter_configure.getEventId(), server.getEvents().get(0).get("eventId").getAsInt());
        server.pushEvent(EventTypeEnum.iso_force_teardown.getEventId());
        await(() -> events.queryAll().size() == before + 2);
    }

    @Test
    public void comesBackAfterTheServerWasGone() throws Exception {
        await(() -> AppConfig.isUse());
        server.stop(500);
        // Both flags must drop, showing the service saw the lost link and cleared its
        // registration, so the new server's non-empty type-1 list proves it registered again.
        await(() -> !AppConfig.isUse() && !AppConfig.isRegister());
        server = startServer();
        await(() -> AppConfig.isUse());
        assertFalse(server.received(1).isEmpty());
    }
}
