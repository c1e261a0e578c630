/*
 * Runs WebsocketWorkServer against a CenterServer on a free local port, with RxJava computation
 * timers on a TestScheduler. The test waits until AppConfig reports use, stops the server and
 * waits until registration drops. It then lets the 3 s rebuild run on the main looper and advances
 * virtual time 9 minutes, checking that nothing restarted. One more minute must then count one
 * restart, show the toast and kill the process. await pumps the scheduler and the main looper
 * between checks, since the service's work needs both to move.
 */
package com.pririrex.tailbox.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.draratra.aland_public_module.TimerManager;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.stub.center.CenterServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Ten minutes without the server after the link was up: the service says it restarts, counts the
 * restart and ends the process (the watchdog brings it back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfRestartTest {

    private final TestScheduler clock = new TestScheduler();
    private ServiceController<WebsocketWorkServer> service;

    /**
     * Polls the condition every 20 ms for up to 15 s, firing due scheduler actions and main-looper
     * work between polls; a timeout fails the test.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            clock.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        // Destroys the service so its client and timers end before RxJava is reset.
        service.destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void restartsAfterTenMinutesOffline() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Context context = RuntimeEnvironment.getApplication();
        int port;
        // Binds port 0 to get a free port, then closes the socket so CenterServer can take it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        CenterServer server = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        server.start();
        // Timers and config are set up, with the address to connect to, before the service is
        // built.
        TimerManager.getInstance().init(context);
        AppConfig.init(context);
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(port));
        // The count starts at 0, so the checks below see only this test's restart.
        AppConfig.resetRestartCount();
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
        // isUse turning true shows the service has reached the server.
        await(() -> AppConfig.isUse());

        server.stop(500);
        await(() -> !AppConfig.isRegister());
        Thread.sleep(300);
        // the service rebuilds the client after 3 s and starts the 10 minute count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        // 9 minutes of virtual time is short of 10, so there is no count and no kill yet.
        clock.advanceTimeBy(9, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppConfig.getRestartCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The tenth minute reaches the limit; idling 1 s runs the restart work posted to the main
        // looper.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, AppConfig.getRestartCount());
        assertEquals("程序正在重新启动", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
