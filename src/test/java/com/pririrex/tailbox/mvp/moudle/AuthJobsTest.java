/*
 * Runs the app's MainActivity against a local CenterServer and a real WebsocketWorkServer, then
 * drives the auth page with faces, fingers, passwords and menu taps, checking messages the server
 * received by type, its recorded events, the page's texts and the last dialog. Each test first
 * edits the server's data (door rule, user mode, validity), then calls open, which starts the
 * service, waits for the link and a type-10 message, sets up the activity and, for a nonzero tag,
 * opens the auth page through the menu fragment. Helpers reach private fields by reflection for
 * camera helpers, dialogs and counters.
 */
package com.pririrex.tailbox.mvp.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.draratra.utilslib.ui.FragmentTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.pririrex.tailbox.stub.center.CenterServer;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex.tailbox.ui.fragment.MainAuthFragment;
import com.pririrex.tailbox.ui.fragment.MainMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/** The auth page's jobs from the app's start, against the stand-in central server. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    private CenterServer server;
    private ServiceController<WebsocketWorkServer> service;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Polls every 20 ms for up to 15 s; on timeout it prints the Logger-tag log lines so the point
     * where the flow stopped can be seen.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogsForTag("Logger")) System.out.println("[log] " + i.msg);
                throw new AssertionError("timed out");
            }
            // the screen's clock moves a little with each step, so short delays such as the bottom
            // bar's 100 ms lock hand-over run; the page's longer timeouts stay far off
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            Thread.sleep(20);
        }
    }

    /** one all-day rule for every weekday */
    private void rule(int openMode, int groupMode, int num) {
        // Replaces the server's doorOpenRule list with this single rule, so it applies from the
        // next time the app pulls rules; the invalid-user test relies on that after calling
        // pullDoorOpenRule.
        JsonObject days = new JsonObject();
        for (int d = 0; d < 7; d++) days.add(String.valueOf(d), JsonParser.parseString("[{\"startTime\":\"0:00\",\"endTime\":\"24:00\"}]"));
        JsonObject r = new JsonObject();
        r.addProperty("openMode", openMode);
        r.addProperty("groupMode", groupMode);
        r.addProperty("num", num);
        r.addProperty("strategyId", "9");
        r.add("TimeFrameOfDayDic", days);
        JsonArray rules = new JsonArray();
        rules.add(r);
        server.getData().getAsJsonObject("rules").add("doorOpenRule", rules);
    }

    @Before
    public void setUp() throws Exception {
        int port;
        // Binds port 0 to get a free port and releases it for the server.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        server.start();
        for (int id = 0; id < 2; id++) {
            // Registers cameras with facing 0 and 1, Android's back and front values, so both
            // camera helpers on the page find a device.
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the reader helper is a process-wide cache; each test has a new App
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.pririrex.fingerlibrary.FingerHelper.class, "fingerHelperMap")).clear();
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(port));
        // Starting unregistered makes the service register itself when it comes up in open.
        AppConfig.setRegister(false);
    }

    @After
    public void tearDown() throws Exception {
        // the buses are process-wide: the page's presenters must leave them before the next test
        if (controller != null) controller.pause().stop().destroy();
        // Drains the main looper so work posted while the activity is destroyed runs before the
        // service and server go down.
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) service.destroy();
        server.stop(500);
    }

    private MainAuthFragment open(int tag) throws Exception {
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
        // Waits until the link is up and the server has a type-10 message (polled with a 10 ms
        // wait), then 300 ms more before the activity is set up.
        await(() -> AppConfig.isUse() && server.await(10, 10) != null);
        Thread.sleep(300);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        if (tag == 0) return null; // the menu opens the page
        FragmentTools.findFragmentByClass(activity, MainMenuFragment.class).goAuthFragment(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return page();
    }

    private static void frame(MainAuthPersenter p, String helper, byte value) {
        // Takes the named CameraHelper field from the presenter and its Camera, then delivers one
        // preview frame of 640 × 480 × 3 / 2 = 460800 bytes, the size of a 640×480 YUV 4:2:0
        // frame, all set to one value.
        CameraHelper h = ReflectionHelpers.getField(p, helper);
        Camera camera = ReflectionHelpers.getField(h, "camera");
        byte[] data = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(data, value);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(data);
    }

    private static String md5(String text) throws Exception {
        // Lowercase hex MD5 of the UTF-8 text, two digits per byte, to be put into a user's
        // faceMd5 list.
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static String text(MainAuthFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** shows a face the server takes for each of users (one picture per first user) and waits for the answer */
    private void face(MainAuthFragment f, int... users) throws Exception {
        MainAuthPersenter p = f.getP();
        int n = server.received(5).size();
        // The frame value comes from the first user: user 0 gives 80, user 1 gives 90 and user 2
        // gives 100, so different users give different pictures and hashes.
        byte value = (byte) (80 + 10 * users[0]);
        frame(p, "cameraHelper2", (byte) 20);
        frame(p, "cameraHelper", value);
        await(() -> server.received(5).size() > n);
        // Reads the picture from the first type-5 message after the n already received, so earlier
        // faces in the same test are not used.
        String pic = server.received(5).get(n).getAsJsonObject("entity").getAsJsonObject("body").get("rgbFacePic").getAsString();
        // Putting the picture's MD5 into each listed user's faceMd5 makes the server match that
        // picture to all of them; two users give the one-face-two-people case.
        for (int user : users)
            server.getData().getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonArray("faceMd5").add(md5(pic));
        // the page's first request clears the pending send when it goes out, so the next frame goes
        // once faceTime (1 s) has passed; a later one is matched by reference and may be sent before
        // the page holds it, so its next frame may wait for the 2 s fallback
        Thread.sleep(n == 0 ? 1200 : 2100);
        // The same value gives the same picture, which now matches; the wait ends once a second
        // type-5 message has arrived.
        frame(p, "cameraHelper", value);
        await(() -> server.received(5).size() > n + 1);
    }

    /** the message of the dialog shown last, if it is showing */
    private static String message() {
        // Null when no dialog was shown, when it is hidden, or when it has no android.R.id.message
        // view.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    private void positive() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void user(int user, String field, int value) {
        server.getData().getAsJsonArray("users").get(user).getAsJsonObject().addProperty(field, value);
    }

    /** types a password into the page's dialog and confirms it */
    private android.view.View password(MainAuthFragment f, String password) throws Exception {
        // Waits until the page has created its dialog view; callers use the returned view to tell
        // a reopened dialog from this one.
        await(() -> ReflectionHelpers.getField(f, "passwordDialogView") != null);
        android.view.View dialog = ReflectionHelpers.getField(f, "passwordDialogView");
        ((android.widget.EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.bt_confirm).performClick();
        return dialog;
    }

    private MainAuthFragment page() {
        return FragmentTools.findFragmentByClass(activity, MainAuthFragment.class);
    }

    @Test
    public void doorByFaceShowsTheCardOpensAndShowsTheAnswer() throws Exception {
        rule(0, 1, 1);
        MainAuthFragment f = open(1);
        face(f, 0);
        // One type-7 message means a single open request; the card then shows the matched user's
        // name, user kind and auth mode.
        await(() -> server.received(7).size() == 1);
        assertEquals("姓名：王主任", text(f, R.id.tv_name_01));
        assertEquals(activity.getString(R.string.text_user) + "超级管理员", text(f, R.id.tv_user_01));
        assertEquals(activity.getString(R.string.text_auth) + "人脸或指纹验证", text(f, R.id.tv_mode_01));
        await(() -> "开门成功".equals(message()));
    }

    @Test
    public void faceAndPasswordThenCheckLeadsToTheCallScreen() throws Exception {
        rule(2, 1, 1);
        // With mode 4 on user 1 the face is followed by the password dialog.
        server.getData().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("mode", 4);
        MainAuthFragment f = open(1);
        face(f, 1);
        // a wrong password opens the input again, empty
        android.view.View first = password(f, "000000");
        // The wrong password goes out as type 11 and the page puts up a new dialog view, which
        // must differ from the first.
        await(() -> server.received(11).size() == 1 && ReflectionHelpers.getField(f, "passwordDialogView") != first);
        android.view.View dialog = ReflectionHelpers.getField(f, "passwordDialogView");
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.rl_input_).getVisibility());
        password(f, "222222");
        await(() -> server.received(12).size() == 1);
        // Under openMode 2 the right password leads to type 12 and no type-7 open request, then to
        // the call screen.
        assertEquals(0, server.received(7).size());
        await(() -> FragmentTools.findFragmentByClass(activity, com.pririrex.tailbox.ui.fragment.CallCenterFragment.class) != null);
    }

    @Test
    public void invalidUserThenRuleChangeShowTheirDialogs() throws Exception {
        rule(0, 1, 1);
        // validUntil 1 makes user 0 invalid, so the page shows the invalid-user dialog and sends
        // no type-18 message.
        server.getData().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("validUntil", 1);
        MainAuthFragment f = open(1);
        face(f, 0);
        await(() -> "人员信息无效，请重新验证".equals(message()));
        assertEquals(0, server.received(18).size());
        // The server's rule changes to groupMode 2 and num 2, and pulling it brings the
        // rule-change dialog.
        rule(0, 2, 2);
        com.pririrex.tailbox.helper.WebMessageHelper.getInstance().pullDoorOpenRule();
        await(() -> "开门规则已变更，请重新验证".equals(message()));
    }

    @Test
    public void fingerOnlyUserOpensByFinger() throws Exception {
        rule(0, 1, 1);
        server.getData().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("mode", 5);
        MainAuthFragment f = open(1);
        OnceManagerAuthMoudle m = ReflectionHelpers.getField(f.getP(), "authMoudle");
        // Waits until the module's FingerHelper holds a callback, then calls it as if the reader
        // identified FINGER-1002, which the server takes for user 1 with finger-only mode 5.
        await(() -> ReflectionHelpers.getField(m.fingerHelper, "fingerCallBack") != null);
        com.pririrex.fingerlibrary.FingerCallBack reader = ReflectionHelpers.getField(m.fingerHelper, "fingerCallBack");
        reader.onIdentifyState(true, "FINGER-1002".getBytes("UTF-8"), "", 0, 0);
        await(() -> server.received(7).size() == 1);
        assertEquals("姓名：李管理", text(f, R.id.tv_name_01));
        await(() -> "开门成功".equals(message()));
    }

    @Test
    public void passwordTimeoutThenErrorLimitLocksAndGoesBack() throws Exception {
        rule(0, 1, 1);
        user(1, "mode", 4);
        MainAuthFragment f = open(1);
        // the bottom bar asks for the settings once the UI answer reaches it
        com.pririrex.tailbox.helper.WebMessageHelper.getInstance().pullUiData();
        // The limit of 3 comes from the settings the bottom bar requests; the later error counts
        // reach it.
        await(() -> AppConfig.getSetPsErrorCount() == 3);
        face(f, 1);
        // no answer within the 20 s (the server holds it meanwhile): the input opens again with the notice
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        android.view.View dialog;
        // Locking the server's received object keeps it from handling the password while the test
        // advances the clock, so no answer can arrive in time.
        synchronized (ReflectionHelpers.<Object>getField(server, "received")) {
            // The TestScheduler is installed only around the submit, so the page's answer timeout
            // starts on it while other timers keep the real schedulers.
            io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> clock);
            try {
                dialog = password(f, "000000");
            } finally {
                // Null handlers bring back RxJava's default schedulers for all later work.
                io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(null);
                io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
            }
            // The input area is hidden while the page waits for the answer.
            assertEquals(android.view.View.INVISIBLE, dialog.findViewById(R.id.rl_input_).getVisibility());
            clock.advanceTimeBy(20, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(org.robolectric.shadows.ShadowToast.showedToast("验证密码超时，请重新输入."));
            assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.rl_input_).getVisibility());
        }
        // that password was wrong too; two more reach the limit of 3
        java.util.Map<String, Integer> errors = ReflectionHelpers.getField(ReflectionHelpers.getField(f.getP(), "authMoudle"), "psErrorCountMap");
        await(() -> Integer.valueOf(1).equals(errors.get("1002")));
        password(f, "000001");
        await(() -> Integer.valueOf(2).equals(errors.get("1002")));
        password(f, "000002");
        await(() -> activity.getString(R.string.ping_error_more_forbid).equals(message()));
        // Both the event with id 3 and the deny event (id 2) with its text for too many wrong
        // passwords must reach the server.
        await(() -> server.getEvents().toString().contains("\"eventId\":3,")
                && server.getEvents().toString().contains("\"eventId\":2,\"eventName\":\"拒绝访问\",\"msg\":\"密码错误次数超限\""));
        // 5 ticks later the page goes back and the bottom bar keeps the PIN lock
        await(() -> page() == null && ReflectionHelpers.getField(FragmentTools.findFragmentByClass(activity,
                com.pririrex.tailbox.ui.fragment.BottomNavFragment.class), "pinDialog") != null);
        // The lock's start time is kept in the config shared preferences under
        // pingAstrictStartTime.
        assertTrue(com.draratra.utils.SharedUtlis.getLong(activity, "config", "pingAstrictStartTime", 0) > 0);
        assertEquals(0, server.received(7).size());
    }

    @Test
    public void oneFaceForTwoPeopleIsAnAbnormalResult() throws Exception {
        rule(0, 1, 1);
        MainAuthFragment f = open(1);
        // The picture matches users 0 and 1, which the page treats as an abnormal result.
        face(f, 0, 1);
        await(() -> activity.getString(R.string.auth_sys_error).equals(message()));
        OnceManagerAuthMoudle m = ReflectionHelpers.getField(f.getP(), "authMoudle");
        // Face and finger input are both paused and the main camera helper is released.
        assertTrue((boolean) ReflectionHelpers.getField(m, "pauseFace") && (boolean) ReflectionHelpers.getField(m, "pauseFinger"));
        assertEquals(null, ReflectionHelpers.getField(f.getP(), "cameraHelper"));
        assertEquals(0, server.received(18).size() + server.received(7).size());
    }

    @Test
    public void nonOperatingMenuNeedsAdminAndTellerThenCalls() throws Exception {
        // With an empty doorOpenRule list the menu's first item brings the non-business-hours
        // dialog, and confirming opens the page with tag 5.
        server.getData().getAsJsonObject("rules").add("doorOpenRule", new JsonArray());
        user(2, "mode", 2);
        open(0);
        ((android.widget.GridView) activity.findViewById(R.id.gv_main_menu)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.str_non_business_hours), message());
        positive();
        MainAuthFragment f = page();
        assertEquals(5, f.getP().tag);
        face(f, 1);
        await(() -> server.received(18).size() == 1); // the admin passes; the group still needs a teller
        // After the admin alone isAuthPass stays false; user 2, set to mode 2, completes the
        // group, then type 12 and the nonOperatingCall call screen follow.
        assertTrue(!(boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(f.getP(), "authMoudle"), "isAuthPass"));
        face(f, 2);
        await(() -> server.received(12).size() == 1);
        await(() -> FragmentTools.findFragmentByClass(activity, com.pririrex.tailbox.ui.fragment.CallCenterFragment.class) != null);
        assertEquals(com.draratra.aland_public_module.types.CallCenterType.nonOperatingCall, ReflectionHelpers.getField(
                FragmentTools.findFragmentByClass(activity, com.pririrex.tailbox.ui.fragment.CallCenterFragment.class), "type"));
    }

    @Test
    public void duressTapsOutOfHoursAskThePasswordThenCall() throws Exception {
        server.getData().getAsJsonObject("rules").add("doorOpenRule", new JsonArray());
        server.getData().getAsJsonObject("rules").getAsJsonObject("isoNonOperating").addProperty("bankTellerCount", 0);
        open(0);
        for (int i = 0; i < 3; i++) { // three quick taps
            activity.findViewById(R.id.v_force_click).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirming the dialog opens the page with tag 7.
        positive();
        MainAuthFragment f = page();
        assertEquals(7, f.getP().tag);
        face(f, 1);
        password(f, "222222");
        await(() -> server.received(12).size() == 1);
        // Both the password message (type 11) and the face message (type 5) carry stree true.
        assertTrue(server.received(11).get(0).toString().contains("\"stree\":true") && server.received(5).get(0).toString().contains("\"stree\":true"));
        await(() -> FragmentTools.findFragmentByClass(activity, com.pririrex.tailbox.ui.fragment.CallCenterFragment.class) != null);
    }

    @Test
    public void armPageChecksThenArms() throws Exception {
        rule(0, 1, 1);
        MainAuthFragment f = open(3);
        face(f, 0);
        // The arm page sends types 12 and 25 after the face, then closes.
        await(() -> server.received(12).size() == 1 && server.received(25).size() == 1);
        await(() -> page() == null);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.torrirel.rb_fingler_library.stub.ShadowSerialPort2.class)
    public void fingerFailureAtTheLimitLocksTheFingerAndTheBottomBarKeepsTheLock() throws Exception {
        rule(0, 1, 1);
        com.torrirel.rb_fingler_library.stub.FakeFingerModule module = com.torrirel.rb_fingler_library.stub.FakeFingerModule.get();
        module.reset();
        // A 60 s identify wait keeps the module waiting for a finger until the test presses one.
        module.identifyWaitMs = 60_000;
        AppConfig.setFinglerType(com.draratra.aland_public_module.devices.finger.FinglerType.new_fingler.getType());
        com.pririrex.tailbox.helper.FinglerCountHelper count = com.pririrex.tailbox.helper.FinglerCountHelper.getInstance();
        for (int i = 0; i < 4; i++) count.onFailedCount(); // four failures earlier in this window; the limit is 5
        MainAuthFragment f = open(1);
        await(module::waitingForFinger);
        module.press(new byte[]{9, 9}); // a finger the reader does not know
        // One type-22 message reaches the server after the unknown finger is pressed.
        await(() -> server.received(22).size() == 1);
        await(() -> activity.getString(R.string.fingler_error_more_forbid).equals(message()));
        // The fifth failure locks the count helper, leaving time remaining on the lock.
        assertTrue(!count.isUse() && count.surplusTime() > 0);
        await(() -> server.getEvents().toString().contains("指纹验证错误次数过多"));
        // 5 ticks later the page goes back and the bottom bar shows the lock with the time left
        await(() -> page() == null && ReflectionHelpers.getField(FragmentTools.findFragmentByClass(activity,
                com.pririrex.tailbox.ui.fragment.BottomNavFragment.class), "finglerMoreDialog") != null);
    }
}
