package com.pririrex.tailbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.draratra.utilslib.ui.FragmentTools;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.pririrex.tailbox.stub.center.CenterServer;
import com.pririrex.tailbox.ui.fragment.MainAuthFragment;
import com.pririrex.tailbox.utils.DoubleClickHelper;
import com.pririrex.isolationgate.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Self-service passage with the link up, against the stand-in central server: the door status
 * decision table (msg 9) and the normal open (msg 13).
 */
@RunWith(RobolectricTestRunner.class)
public class PassageTest {
    private CenterServer server;
    private ServiceController<WebsocketWorkServer> service;
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy before the service
     * and server go away.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** when set, the screen's timers (clock, link check, arm-status poll) run on this clock */
    private TestScheduler clock;

    /**
     * Polls for up to 15 s of wall time and fails with "timed out" after that. Each round advances
     * the main looper by 5 ms and sleeps 20 ms, so the socket threads get real time while the
     * screen's posted work runs. An exception thrown by the condition ends the wait at once.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // the screen's clock moves a little with each step, so short delays such as the
            // 100 ms door-status hand-over run; the 5 s and 10 s timeouts stay far off
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        // the buses are process-wide: the screen's presenters must leave them before the next test
        if (controller != null) controller.pause().stop().destroy();
        // Runs whatever the activity's destroy left queued before the scheduler hook is reset.
        shadowOf(Looper.getMainLooper()).idle();
        // Reset here as well, so the next test gets the default scheduler even if setup threw
        // between setting the hook and clearing it in start.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        if (service != null) service.destroy();
        server.stop(500);
    }

    private void start() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed before CenterServer binds
        // the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        server.start();
        // a first start: no UI data cached yet (CacheConfig keeps the preferences of the first App it saw)
        ReflectionHelpers.setStaticField(CacheConfig.class, "sharedUtlis", null);
        // the finger reader helpers are a process-wide cache too
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.pririrex.fingerlibrary.FingerHelper.class, "fingerHelperMap")).clear();
        // Registers two cameras with facing 0 and 1, which are
        // Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT. The presenter's two camera
        // helpers therefore each find a device.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(port));
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
        // The service must report the link up before the activity exists, so the screen starts in
        // its connected state.
        await(AppConfig::isUse);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The hook is active only during setup, so only Schedulers.computation() calls made while
        // the screen is created use the test clock. Later calls go back to the default scheduler.
        if (clock != null) RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps self-service passage with this door state and waits for the answer to be shown. */
    private Dialog pass(int mode, int control, int lock) throws Exception {
        JsonObject door = server.getData().getAsJsonObject("door");
        door.addProperty("controlStatus", control);
        door.addProperty("controlLuckStatus", lock);
        // on the server too: the auth page pulls the rules again (msg 10) as it closes
        server.getData().add("rules", new Gson().toJsonTree(ruleNow(mode)));
        CacheConfig.cacheOpenRule(ruleNow(mode));
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops any auth page left by the previous call, including its own entry, so this tap has
        // to open a new one for the wait below to mean anything.
        if (fm.findFragmentByTag("MainAuthFragment") != null) {
            fm.popBackStackImmediate("MainAuthFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The newest dialog before the tap is kept, so a dialog from an earlier call is not taken
        // for this call's answer.
        Dialog before = ShadowDialog.getLatestDialog();
        DoubleClickHelper.reset();
        GridView grid = activity.findViewById(R.id.gv_main_menu);
        grid.performItemClick(null, 0, 0);
        // Waits until either the auth page is in the manager, or a dialog newer than before shows
        // its positive button.
        await(() -> fm.findFragmentByTag("MainAuthFragment") != null
                || (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).isShown()));
        // Null means the auth page opened. Otherwise the answer dialog is returned.
        return fm.findFragmentByTag("MainAuthFragment") != null ? null : ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void doorStatusDecidesThePassage() throws Exception {
        start();
        // the title bar shows the server's UI data (msg 2) on a first start
        await(() -> "隔离门 01".equals(text(R.id.tv_branch_name)) && "金库隔离门".equals(text(R.id.tv_hint_center)));
        assertNull(pass(0, 6, 0));                                  // lock can open, control 6: auth
        assertEquals("门禁状态：1", message(pass(2, 1, 0)));         // lock can open: ask first
        assertNull(pass(0, 1, 5));                                  // lock open, control 1: auth
        assertEquals("门禁门锁已锁定", message(pass(0, 1, 4)));      // locked: no way
        assertEquals("门禁门未关闭", message(pass(0, 2, 5)));        // door open: no way
        // Mode 100 with control 1 and lock 0 sends the normal open. The server must receive msg 13
        // within 5 s, and the dialog then carries some message.
        Dialog open = pass(100, 1, 0);                              // non-linked: normal open (13)
        assertNotNull(server.await(13, 5000));
        assertTrue(message(open).length() > 0);
    }

    @Test
    public void armConfirmsSendsTodaysDeadlinePollsTheStatusAndDisarmsAfterAFaceCheck() throws Exception {
        // Set before start, because start installs the scheduler hook only when clock is not null.
        clock = new TestScheduler();
        start();
        // Each poll round triggers due actions on the test clock until the first status request
        // (msg 27) reaches the server.
        await(() -> {                                               // the 20 s poll starts at once
            clock.triggerActions();
            return server.received(27).size() == 1;
        });
        // The server's door is given control status 1 before the arm confirm is accepted.
        server.getData().getAsJsonObject("door").addProperty("controlStatus", 1);
        activity.findViewById(R.id.tv_defend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否进行布防操作", message(confirm));
        confirm.findViewById(android.R.id.button1).performClick();
        JsonObject arm = server.await(25, 5000);
        // deployId carries a time in epoch milliseconds. The checks below require it to fall on
        // today's date at 23:59:59, which is 23*3600+59*60+59 = 86399 seconds into the day.
        long deadline = arm.getAsJsonObject("entity").getAsJsonObject("body").get("deployId").getAsLong();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(deadline);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
        assertEquals(23 * 3600 + 59 * 60 + 59, c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
        ImageView shield = activity.findViewById(R.id.iv_defend);
        await(() -> shadowOf(shield.getDrawable()).getCreatedFromResId() == R.mipmap.shield_open);
        // After 19 s on the test clock, and 200 ms of real time for any request to arrive, there
        // is still one poll. One more second brings the second poll, so the period is 20 s.
        clock.advanceTimeBy(19, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals(1, server.received(27).size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);                   // and repeats every 20 s
        await(() -> server.received(27).size() == 2);

        // disarm: the auth page with tag 4, a face the server knows, its check (12), then 26
        CacheConfig.cacheOpenRule(ruleNow("0,\"groupMode\":1,\"num\":1"));
        activity.findViewById(R.id.tv_defend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainAuthFragment auth = FragmentTools.findFragmentByClass(activity, MainAuthFragment.class);
        // The disarm tap opens the auth page with its presenter's tag set to 4.
        assertEquals(4, auth.getP().tag);
        face(auth.getP(), 0);
        await(() -> server.received(12).size() == 1);
        // The face check (msg 12) carries a single entry in passBeanList.
        assertEquals(1, server.received(12).get(0).getAsJsonObject("entity").getAsJsonObject("body").getAsJsonArray("passBeanList").size());
        await(() -> server.received(26).size() == 1);
        await(() -> shadowOf(shield.getDrawable()).getCreatedFromResId() == R.mipmap.shield_close);
        assertEquals("布防", text(R.id.tv_defend));
        assertEquals(2, App.getIsDefend());
    }

    /** shows a face the server takes for users[user] (see AuthJobsTest) */
    private void face(MainAuthPersenter p, int user) throws Exception {
        // One frame goes to the second camera helper and one to the first, filled with different
        // byte values. This gives the presenter a first face picture to send in msg 5.
        frame(p, "cameraHelper2", (byte) 20);
        frame(p, "cameraHelper", (byte) 80);
        String pic = server.await(5, 5000).getAsJsonObject("entity").getAsJsonObject("body").get("rgbFacePic").getAsString();
        StringBuilder md5 = new StringBuilder();
        // Hashes the picture string as UTF-8 with MD5 and writes it as lowercase hex, two digits
        // per byte (b & 0xff keeps negative bytes in 00 to ff), 32 characters in all. Adding it to
        // the user's faceMd5 makes the server match that picture to this user.
        for (byte b : MessageDigest.getInstance("MD5").digest(pic.getBytes("UTF-8"))) md5.append(String.format("%02x", b & 0xff));
        server.getData().getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonArray("faceMd5").add(md5.toString());
        // The next frame comes after 2.1 s of real time, once the server knows the hash.
        Thread.sleep(2100);
        frame(p, "cameraHelper", (byte) 80);
    }

    private static void frame(MainAuthPersenter p, String helper, byte value) {
        // Reaches the helper's private Camera by reflection, the helper being a named field of the
        // presenter.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(p, helper), "camera");
        // 640*480*3/2 = 460800 bytes, the size of a YUV 4:2:0 preview frame at 640x480 (307200
        // luma bytes plus 153600 chroma). Every byte is set to value.
        byte[] data = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(data, value);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(data);
    }

    /**
     * Same rule shape as in MainScreenTest, but the window runs to 24:00, and mode is an Object
     * spliced raw into the JSON, so a string can add further fields.
     */
    private static ResultDoorOpenRule ruleNow(Object mode) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String json = "{\"doorOpenRule\":[{\"openMode\":" + mode + ",\"TimeFrameOfDayDic\":{\"" + day
                + "\":[{\"startTime\":\"0:00\",\"endTime\":\"24:00\"}]}}]}";
        return new Gson().fromJson(json, ResultDoorOpenRule.class);
    }
}
