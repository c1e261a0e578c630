/*
 * Tests CallCenterFragment hosted in a plain AppCompatActivity. CallCenterPeer objects act as the
 * remote party on the local UDP port chosen in setUp. setUp records every BaseEntity posted on
 * RxBus into sent, where request finds the msg 4 call request. It also gives AudioRecord a source
 * that returns a full buffer every 40 ms and copies all AudioTrack output into played, so audio
 * can be checked in both directions. One test also starts CenterServer and WebsocketWorkServer so
 * the call goes through the link. awaitUi polls the UI between looper idles, and tearDown shuts
 * down the activity, peers, service, server and bus subscription.
 */
package com.pririrex.tailbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draratra.aland_public_module.types.CallCenterType;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.RequestCallEntity;
import com.draratra.aland_public_module.web_entity.ResultCallEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.pririrex.isolationgate.R;
import com.pririrex.stub.callcenter.CallCenterPeer;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.stub.center.CenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallCenterFragmentTest {
    /**
     * A copy-on-write list, because request() iterates it while bus posts may add to it from
     * another thread.
     */
    private final List<BaseEntity<?>> sent = new CopyOnWriteArrayList<>();
    /**
     * Written under its own lock by the AudioTrack listener. The tests read only its size.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Every peer created is kept here so tearDown can close it, including the one taken from the
     * server.
     */
    private final List<CallCenterPeer> peers = new CopyOnWriteArrayList<>();
    private ActivityController<AppCompatActivity> controller;
    private CallCenterFragment fragment;
    private int port;
    private CenterServer server;
    private ServiceController<WebsocketWorkServer> service;

    @Before
    public void setUp() throws Exception {
        // Opening and closing an unbound DatagramSocket yields a free UDP port, which becomes the
        // local port the fragment uses.
        DatagramSocket probe = new DatagramSocket();
        port = probe.getLocalPort();
        probe.close();
        AppConfig.putLocalPort(String.valueOf(port));
        AppConfig.setRegister(true);
        RxBus.getBus().registerBus(this, BaseEntity.class, sent::add);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // Each read sleeps 40 ms and then reports the whole requested length, which paces capture
        // like a live microphone. On interrupt it reports 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int len, boolean blocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return 0;
                }
                return len;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            synchronized (played) {
                played.write(bytes, 0, bytes.length);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed first, then the peers are closed and the link parts stopped.
        // Unsubscribing at the end stops later posts from reaching this test's list.
        if (controller != null) controller.destroy();
        for (CallCenterPeer p : peers) p.close();
        if (service != null) service.destroy();
        if (server != null) server.stop(500);
        RxBus.getBus().unSubscribe(this);
    }

    @Test
    public void callFromTheMenuIsAnsweredStreamsBothWaysRefusesASecondCallerAndEndsOnHangUp() throws Exception {
        open(CallCenterType.normal, "");
        // Flag 0 marks the call request opened with CallCenterType.normal.
        assertEquals(0, request().getFlag());
        CallCenterPeer peer = peer();
        // 3 is the reply this peer gets when the device answers. The second caller at the end gets
        // 2 while the first call is still running.
        assertEquals(3, peer.awaitReply(3000));
        awaitUi(() -> text(R.id.tv_call_status).equals(str(R.string.call_in_call)));
        peer.startMedia();
        awaitUi(() -> ((ImageView) view(R.id.iv_call_remote)).getDrawable() != null);
        awaitUi(() -> played.size() > 0);
        Thread.sleep(150);
        ((ShadowCamera) Shadow.extract(camera())).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(peer.awaitMedia(3000));
        assertEquals(0, peer.getBadFrames());

        assertEquals(2, peer().awaitReply(3000));

        peer.hangUp();
        awaitUi(() -> text(R.id.tv_call_status).equals(str(R.string.call_end)));
        // When the peer hangs up, the status changes to the end text and a dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callAfterCheckAuthCarriesTheEstateShowsTheDoorAndLeavingHangsUp() throws Exception {
        // through the link: the center answers msg 4, its operator calls back and opens the door
        try (ServerSocket s = new ServerSocket(0)) {
            server = new CenterServer(s.getLocalPort(), new File(CenterServer.DEFAULT_DATA));
        }
        server.start();
        AppConfig.putInOneIp("127.0.0.1");
        AppConfig.putInOnePort(String.valueOf(server.getPort()));
        AppConfig.setRegister(false);
        service = Robolectric.buildService(WebsocketWorkServer.class).create();
        // Waits until the link is up and the server has received msg 10, and only then opens the
        // screen.
        awaitUi(() -> AppConfig.isUse() && server.received(10).size() > 0);
        open(CallCenterType.callCenter, "estate-7");
        // Opened as CallCenterType.callCenter, the request carries flag 1 and the given auth
        // string.
        assertEquals(1, request().getFlag());
        assertEquals("estate-7", request().getAuthStr());
        awaitUi(() -> server.getCallPeer() != null);
        CallCenterPeer peer = server.getCallPeer();
        peers.add(peer);
        assertEquals(3, peer.awaitReply(3000));
        awaitUi(() -> text(R.id.tv_call_status).equals(str(R.string.call_in_call)));
        Thread.sleep(1200); // a call that came back at once stops the waiting tick too
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(str(R.string.call_in_call), text(R.id.tv_call_status));
        server.pushDoorAnswer(1, "门已打开");
        awaitUi(() -> "门已打开".equals(dialogMessage()));

        Camera camera = camera();
        // Removing the fragment must hang up the call and release the camera. The Camera is read
        // before removal because it is reached through the fragment's presenter.
        controller.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(peer.awaitDeviceHangUp(3000));
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
    }

    @Test
    public void refusalAndBusyPortShowTheirMessages() throws Exception {
        open(CallCenterType.normal, "");
        ResultCallEntity refused = new ResultCallEntity();
        // A result of 0 shows its msg text in a dialog. That screen is destroyed before the next
        // one is opened.
        refused.setResult(0);
        refused.setMsg("中心忙");
        RxBus.post(refused);
        awaitUi(() -> "中心忙".equals(dialogMessage()));
        controller.destroy();

        // Holding the fragment's own UDP port open makes it fail to prepare the call, so the
        // prepare-error message is shown. The socket is closed when the try ends.
        try (DatagramSocket taken = new DatagramSocket(port)) {
            open(CallCenterType.normal, "");
            awaitUi(() -> str(R.string.call_prepare_error).equals(dialogMessage()));
        }
    }

    @Test
    public void secondCallOnTheSameScreenStartsAndBothTimeoutsEndIt() throws Exception {
        open(CallCenterType.normal, "");
        CallCenterPeer peer = peer();
        assertEquals(3, peer.awaitReply(3000));
        peer.startMedia();
        awaitUi(() -> ((ImageView) view(R.id.iv_call_remote)).getDrawable() != null);
        peer.hangUp();
        awaitUi(() -> text(R.id.tv_call_status).equals(str(R.string.call_end)));

        CallCenterPeer again = peer();
        assertEquals(3, again.awaitReply(3000));
        awaitUi(() -> text(R.id.tv_call_status).equals(str(R.string.call_in_call)));
        // 20 s of looper time with no media on the second call gives the request-timeout text and
        // a hang-up that the peer receives. 70 s more gives the call-timeout text.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("请求通话超时", text(R.id.tv_call_status));
        assertTrue(again.awaitDeviceHangUp(3000));

        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertEquals(str(R.string.call_time_out), text(R.id.tv_call_status));
    }

    private void open(CallCenterType type, String authStr) {
        // Each call builds a new activity and replaces controller, so a caller that opens twice
        // must destroy the first one, as the refusal test does.
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is applied before setup, because the activity's views are created
        // during setup.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        fragment = CallCenterFragment.newInstant(type, authStr);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CallCenterPeer peer() throws Exception {
        CallCenterPeer p = new CallCenterPeer(port);
        peers.add(p);
        p.call();
        return p;
    }

    /**
     * Returns the body of the first recorded msg 4. If there is none, it fails and lists
     * everything that was sent.
     */
    private RequestCallEntity request() {
        for (BaseEntity<?> e : sent) {
            if (e.getMsgType() == 4) return (RequestCallEntity) e.getBody();
        }
        throw new AssertionError("no msg 4 in " + sent);
    }

    /**
     * Follows the presenter's cameraHelper field to the helper's private camera field, both by
     * reflection.
     */
    private Camera camera() throws Exception {
        java.lang.reflect.Field p = fragment.getP().getClass().getDeclaredField("cameraHelper");
        p.setAccessible(true);
        Object helper = p.get(fragment.getP());
        java.lang.reflect.Field c = helper.getClass().getDeclaredField("camera");
        c.setAccessible(true);
        return (Camera) c.get(helper);
    }

    private android.view.View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Null when no dialog exists or the latest one is not showing, so waits on a message never
     * match a dialog that has closed.
     */
    private static String dialogMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null
                : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private String str(int id) {
        return fragment.getString(id);
    }

    /**
     * Up to 1500 rounds, each running the main looper and sleeping 10 ms, so about 15 s of real
     * time. The final assertion checks the condition once more and fails with a message if it
     * still does not hold.
     */
    private static void awaitUi(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("condition not met on the UI", condition.getAsBoolean());
    }
}
