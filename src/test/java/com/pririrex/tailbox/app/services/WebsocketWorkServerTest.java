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
import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import com.draratra.aland_public_module.web_entity.ResultAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultOpenDoorEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultStreePasswordEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.stub.center.CenterServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private CenterServer startServer() throws Exception {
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
        for (int msgType : new int[]{1, 19, 2, 10, 9, 3}) {
            assertNotNull("msg " + msgType, server.await(msgType, 5000));
        }
        assertEquals("DeviceRegisterComm", server.received(1).get(0).get("header").getAsString());
        assertTrue(server.isRegistered(server.received(1).get(0).getAsJsonObject("entity")
                .getAsJsonObject("body").get("mac").getAsString()));

        // settings sync stores the server's limits
        WebMessageHelper.getInstance().sendSyncSetting();
        await(() -> AppConfig.getFinglerAstrictCount() == 5);
        assertEquals(300000, AppConfig.getFinglerAstrictTime());

        // a local event goes out as msg 16; a pushed one (17) is only stored. BaseDao keeps its DAO
        // (and the database of the test that first opened it) for the whole JVM: count new rows only
        EventLocalHelper.EventInfoDao events = BaseDao.getDaoInstance(EventLocalHelper.EventInfoDao.class);
        int before = events.queryAll().size();
        EventLocalHelper.getInstance().event(new EventPackInfo<>(EventTypeEnum.iso_enter_configure));
        await(() -> server.getEvents().size() == 1);
        assertEquals(EventTypeEnum.iso_enter_configure.getEventId(), server.getEvents().get(0).get("eventId").getAsInt());
        server.pushEvent(EventTypeEnum.iso_force_teardown.getEventId());
        await(() -> events.queryAll().size() == before + 2);
    }

    public static class Duress {
        final List<Object> results;

        Duress(List<Object> results) {
            this.results = results;
        }

        @Subscribe
        public void on(ResultStreePasswordEntity e) {
            results.add(e);
        }
    }

    @Test
    public void answersTheAuthAndDoorRequestsFromItsData() throws Exception {
        await(() -> AppConfig.isUse());
        // the link's own door query (msg 9, once registered) goes out before ours, so its answer is
        // handled before the five below; door answers are taken only after those
        assertNotNull(server.await(9, 5000));
        List<Object> results = new CopyOnWriteArrayList<>();
        RxBus.getBus().registerRxBus(this, ResultAuthEntity.class, results::add);
        RxBus.getBus().registerRxBus(this, ResultOpenDoorEntity.class, results::add);
        Duress duress = new Duress(results);
        EventBus.getDefault().register(duress);
        try {
            WebMessageHelper helper = WebMessageHelper.getInstance();
            helper.sendPassword(false, "1002", "222222");
            helper.sendPassword(false, "1002", "000000");
            helper.sendFinglerId("3");
            UserAuthPassBean bean = new UserAuthPassBean();
            bean.setNumber("1001");
            helper.sendOpenDoor("1001-1", List.of(bean));
            helper.sendAuthStreePassword("911111");
            await(() -> results.size() == 5);
            RxBus.getBus().registerRxBus(this, ResultDoorOpenStatusEntity.class, results::add);
            helper.sendQueryDoorStatus();
            await(() -> results.size() == 6);

            ResultAuthEntity.AuthEntity pass = ((ResultPasswordAuthEntity) results.get(0)).getResults().get(0);
            assertEquals("李管理", pass.getName());
            assertEquals(1, pass.getStatus());
            assertEquals(0, ((ResultPasswordAuthEntity) results.get(1)).getResults().get(0).getStatus());
            assertEquals("2001", ((ResultFingerAuthEntity) results.get(2)).getResults().get(0).getNumber());
            assertEquals(1, ((ResultOpenDoorEntity) results.get(3)).getStatus());
            assertTrue(((ResultStreePasswordEntity) results.get(4)).auth);
            assertEquals(2, ((ResultDoorOpenStatusEntity) results.get(5)).getControlStatus());
        } finally {
            RxBus.getInstanceBus().unSubscribe(this);
            EventBus.getDefault().unregister(duress);
        }
    }

    @Test
    public void comesBackAfterTheServerWasGone() throws Exception {
        await(() -> AppConfig.isUse());
        server.stop(500);
        await(() -> !AppConfig.isUse() && !AppConfig.isRegister());
        server = startServer();
        await(() -> AppConfig.isUse());
        assertFalse(server.received(1).isEmpty());
    }
}
