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

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogsForTag("Logger")) System.out.println("[log] " + i.msg);
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** one all-day rule for every weekday */
    private void rule(int openMode, int groupMode, int num) {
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
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        server.start();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the reader helper is a process-wide cache; each test has a new App
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.pririrex.fingerlibrary.FingerHelper.class, "fingerHelperMap")).clear();
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(port));
        AppConfig.setRegister(false);
    }

    @After
    public void tearDown() throws Exception {
        // the buses are process-wide: the page's presenters must leave them before the next test
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) service.destroy();
        server.stop(500);
    }

    private MainAuthFragment open(int tag) throws Exception {
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
        await(() -> AppConfig.isUse() && server.await(10, 10) != null);
        Thread.sleep(300);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTools.findFragmentByClass(activity, MainMenuFragment.class).goAuthFragment(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentTools.findFragmentByClass(activity, MainAuthFragment.class);
    }

    private static void frame(MainAuthPersenter p, String helper, byte value) {
        CameraHelper h = ReflectionHelpers.getField(p, helper);
        Camera camera = ReflectionHelpers.getField(h, "camera");
        byte[] data = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(data, value);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(data);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static String text(MainAuthFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** shows a face the server takes for users[user] and waits for its card */
    private void face(MainAuthFragment f, int user) throws Exception {
        MainAuthPersenter p = f.getP();
        frame(p, "cameraHelper2", (byte) 20);
        frame(p, "cameraHelper", (byte) 80);
        JsonObject face = server.await(5, 5000);
        assertNotNull(face);
        String pic = face.getAsJsonObject("entity").getAsJsonObject("body").get("rgbFacePic").getAsString();
        server.getData().getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonArray("faceMd5").add(md5(pic));
        Thread.sleep(2100);
        frame(p, "cameraHelper", (byte) 80);
        await(() -> server.received(5).size() == 2);
    }

    /** the message of the dialog shown last, if it is showing */
    private static String message() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void doorByFaceShowsTheCardOpensAndShowsTheAnswer() throws Exception {
        rule(0, 1, 1);
        MainAuthFragment f = open(1);
        face(f, 0);
        await(() -> server.received(7).size() == 1);
        assertEquals("姓名：王主任", text(f, R.id.tv_name_01));
        assertEquals(activity.getString(R.string.text_user) + "超级管理员", text(f, R.id.tv_user_01));
        assertEquals(activity.getString(R.string.text_auth) + "人脸或指纹验证", text(f, R.id.tv_mode_01));
        await(() -> "开门成功".equals(message()));
    }

    @Test
    public void faceAndPasswordThenCheckLeadsToTheCallScreen() throws Exception {
        rule(2, 1, 1);
        server.getData().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("mode", 4);
        MainAuthFragment f = open(1);
        face(f, 1);
        await(() -> ReflectionHelpers.getField(f, "passwordDialogView") != null);
        android.view.View dialog = ReflectionHelpers.getField(f, "passwordDialogView");
        ((android.widget.EditText) dialog.findViewById(R.id.et_password)).setText("000000");
        dialog.findViewById(R.id.bt_confirm).performClick();
        await(() -> server.received(11).size() == 1 && dialog.findViewById(R.id.rl_input_).getVisibility() == android.view.View.VISIBLE
                && ((android.widget.EditText) dialog.findViewById(R.id.et_password)).getText().length() == 0);
        ((android.widget.EditText) dialog.findViewById(R.id.et_password)).setText("222222");
        dialog.findViewById(R.id.bt_confirm).performClick();
        await(() -> server.received(12).size() == 1);
        assertEquals(0, server.received(7).size());
        await(() -> FragmentTools.findFragmentByClass(activity, com.pririrex.tailbox.ui.fragment.CallCenterFragment.class) != null);
    }

    @Test
    public void invalidUserThenRuleChangeShowTheirDialogs() throws Exception {
        rule(0, 1, 1);
        server.getData().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("validUntil", 1);
        MainAuthFragment f = open(1);
        face(f, 0);
        await(() -> "人员信息无效，请重新验证".equals(message()));
        assertEquals(0, server.received(18).size());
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
        await(() -> ReflectionHelpers.getField(m.fingerHelper, "fingerCallBack") != null);
        com.pririrex.fingerlibrary.FingerCallBack reader = ReflectionHelpers.getField(m.fingerHelper, "fingerCallBack");
        reader.onIdentifyState(true, "FINGER-1002".getBytes("UTF-8"), "", 0, 0);
        await(() -> server.received(7).size() == 1);
        assertEquals("姓名：李管理", text(f, R.id.tv_name_01));
        await(() -> "开门成功".equals(message()));
    }
}
