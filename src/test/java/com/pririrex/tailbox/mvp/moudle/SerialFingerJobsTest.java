/*
 * Starts the app's WebsocketWorkServer, and in one test MainActivity, against a CenterServer on a
 * free local port and the shared module from FakeFingerModule.get(), with serial ports shadowed by
 * ShadowSerialPort2. The await() method is the one point of synchronisation: it polls a condition
 * while running the main looper and sleeping, so serial work on other threads and looper tasks
 * both move forward. setUp clears process-wide caches and points AppConfig at the server before
 * each test. tearDown stops the activity, then the service, then the server.
 */
package com.pririrex.tailbox.mvp.moudle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.devices.finger.RbFinglerHelper;
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.draratra.aland_public_module.web_entity.ResultRbFinglersEntity;
import com.draratra.ormlib.BaseDao;
import com.draratra.utilslib.data.Base64Util;
import com.draratra.utilslib.ui.FragmentTools;
import com.google.gson.JsonParser;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.bean.eventbean.EventFingerTypeChange;
import com.pririrex.tailbox.helper.RbFinglerMatchHelper;
import com.pririrex.tailbox.stub.center.CenterServer;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex.tailbox.ui.fragment.MainAuthFragment;
import com.pririrex.tailbox.ui.fragment.MainMenuFragment;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.rb_fingler_library.stub.FakeFingerModule;
import com.torrirel.rb_fingler_library.stub.ShadowSerialPort2;
import com.torrirel.sy_fingler_library.serial.SyFinglerOpHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/** The serial finger module (types 1 and 3) from the app's start, against the stand-in module and central server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSerialPort2.class)
public class SerialFingerJobsTest {
    /**
     * One instance is shared by all tests, so setUp must reset its slots and log.
     */
    private final FakeFingerModule module = FakeFingerModule.get();
    private CenterServer server;
    private ServiceController<WebsocketWorkServer> service;
    private ActivityController<MainActivity> controller;

    /** Runs the main looper at most as fast as real time; its clock moves only while no command runs on the open port. */
    private void await(Callable<Boolean> condition) throws Exception {
        // The 30-second limit is wall-clock; on timeout the message shows the module's log.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; module saw " + module.log);
            FinglerSerialOpHelper op = RbFinglerHelper.instance().getOpHelper();
            // Looper time moves 20 ms only when there is no op helper, checkIsure(null) is true or
            // the port is closed; otherwise idle() runs just the tasks due now, so no timed task
            // fires while a command is on the open port.
            if (op == null || op.checkIsure(null) || !op.getSerialHelper3().isOpen()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            else shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives serial threads time to run between polls.
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        int port;
        // Port 0 picks a free port; the socket closes at once so the server can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        server.start();
        // process-wide caches built over the previous test's App
        ((Map<?, ?>) ReflectionHelpers.getStaticField(com.pririrex.fingerlibrary.FingerHelper.class, "fingerHelperMap")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BaseDao.class, "daoInstances")).clear();
        // The app is pointed at the local server with the register flag cleared before any service
        // starts.
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(port));
        AppConfig.setRegister(false);
        module.reset();
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes first; idling then runs queued work before the service is destroyed
        // and the server gets 500 for its stop.
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) service.destroy();
        server.stop(500);
    }

    private void startApp(FinglerType type) throws Exception {
        // The type is stored before the service is created, so the service starts with this
        // driver.
        AppConfig.setFinglerType(type.getType());
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
    }

    @Test
    public void authPageIdentifiesOnTheModuleAndSendsTheFingerId() throws Exception {
        // Camera ids 0 and 1 get facing values 0 and 1, so camera lookups find both.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // one all-day rule (a finger opens alone); 李管理 authenticates by finger only
        StringBuilder days = new StringBuilder();
        // Builds the day map, e.g. "0":[{…}],"1":[{…}], with a comma before every day but the
        // first.
        for (int d = 0; d < 7; d++) days.append(d == 0 ? "" : ",").append('"').append(d).append("\":[{\"startTime\":\"0:00\",\"endTime\":\"24:00\"}]");
        server.getData().getAsJsonObject("rules").add("doorOpenRule", JsonParser.parseString(
                "[{\"openMode\":0,\"groupMode\":1,\"num\":1,\"strategyId\":\"9\",\"TimeFrameOfDayDic\":{" + days + "}}]"));
        // Mode 5 is the finger-only mode in the list in AuthRulesTest.
        server.getData().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("mode", 5);
        // the screen is up when the server first answers (msg 2), as on a device
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        startApp(FinglerType.new_fingler);
        // the settings answer (msg 15) asks for the server's templates (msg 21); the sync stores them in the module
        await(() -> module.slots.size() == 3 && RbFinglerHelper.instance().getOpHelper().checkIsure(null));
        // Tag 1 is passed; the idle commits the fragment change before the lookup.
        FragmentTools.findFragmentByClass(controller.get(), MainMenuFragment.class).goAuthFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        MainAuthFragment f = FragmentTools.findFragmentByClass(controller.get(), MainAuthFragment.class);

        // (a finger the module does not know: msg 22 and the failure count, AuthJobsTest.fingerFailureAtTheLimit...)
        await(() -> module.press("FINGER-1002".getBytes(StandardCharsets.UTF_8)));
        await(() -> server.received(7).size() == 1);
        // The first message of type 20 must carry finglerId "2" in its entity body.
        assertEquals("2", server.received(20).get(0).getAsJsonObject("entity").getAsJsonObject("body").get("finglerId").getAsString());
        assertEquals("姓名：李管理", ((TextView) f.getView().findViewById(R.id.tv_name_01)).getText().toString());
        // the page stops the search once the person passed
        await(() -> module.log.toString().endsWith("30 ") && !module.waitingForFinger());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        assertFalse(module.log.toString(), module.waitingForFinger() || !module.log.toString().endsWith("30 "));
    }

    @Test
    public void settingsSwitchReleasesTheRunningModuleDriverAndStartsTheOther() throws Exception {
        // The driver then switches to sy_fingler and back to new_fingler, checking both
        // directions.
        startApp(FinglerType.new_fingler);
        for (FinglerType type : new FinglerType[]{FinglerType.sy_fingler, FinglerType.new_fingler}) {
            // Each round waits for the start-up bytes at the log's end and the Initdata status
            // before switching.
            await(() -> module.log.toString().endsWith("53 13 0F 1D 1F 1F 3C ")
                    && RbFinglerHelper.instance().getStatus() == RbFinglerHelper.FinglerStatus.getInitdata());
            FinglerSerialOpHelper old = RbFinglerHelper.instance().getOpHelper();
            // With the log cleared, the next wait demands that the start-up bytes are all that was
            // sent after the switch.
            module.log.setLength(0);
            AppConfig.setFinglerType(type.getType());
            EventBus.getDefault().post(new EventFingerTypeChange());
            await(() -> module.log.toString().equals("53 13 0F 1D 1F 1F 3C ")
                    && RbFinglerHelper.instance().getStatus() == RbFinglerHelper.FinglerStatus.getInitdata());
            // The old helper's port is closed and the running helper is the chosen type's
            // singleton.
            assertFalse(old.getSerialHelper3().isOpen());
            assertSame(type == FinglerType.sy_fingler ? SyFinglerOpHelper.getInstance() : FinglerSerialOpHelper.getInstance(),
                    RbFinglerHelper.instance().getOpHelper());
        }
        // a template list arriving as the driver is switched waits for the new driver's start-up
        RbFinglerIndex g = new RbFinglerIndex();
        g.setFingerId("G");
        g.setEmpid("1003");
        g.setFingerData(Base64Util.encode(new byte[]{7}));
        ResultRbFinglersEntity list = new ResultRbFinglersEntity();
        list.setRbFinglerIndexList(new ArrayList<>(Collections.singletonList(g)));
        AppConfig.setFinglerType(FinglerType.sy_fingler.getType());
        EventBus.getDefault().post(new EventFingerTypeChange());
        // The sync runs on its own thread right after the switch; the 300 ms sleep lets it start
        // before await drives the looper.
        Thread sync = new Thread(() -> RbFinglerMatchHelper.getInstance().matchFingerInfo(list));
        sync.start();
        Thread.sleep(300);
        await(() -> !sync.isAlive());
        // After the sync, slot 0 holds the template's decoded bytes {7}.
        assertArrayEquals(module.log.toString(), new byte[]{7}, module.slots.get(0));
    }
}
