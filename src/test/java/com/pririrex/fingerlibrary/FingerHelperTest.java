/*
 * Checks FingerHelper against a USB fingerprint reader simulated by ShadowHostUsbManager and
 * HostFingerprintReader. One test joins the helper to OnceManagerAuthMoudle, presses a finger and
 * reads the type-6 BaseEntity that RxBus carries. It checks the device type and that the Base64
 * finger data decodes to the pressed template, then that a press after close sends nothing. The
 * other test checks that Start reports an init failure when no device is attached and a permission
 * failure when the user refuses USB access.
 */
package com.pririrex.fingerlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.RequestFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.mvp.moudle.OnceManagerAuthMoudle;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;

import com.pririrex.fingerlibrary.host.ShadowHostUsbManager;
import com.quanetia.android.biometric.module.fingerprint.HostFingerprintReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The ZK USB reader (type 0) as the auth page drives it: Start, a finger, close; and why it may not start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowHostUsbManager.class)
public class FingerHelperTest {
    /**
     * A blocking queue, so the test can wait with a timeout for events that may arrive on another
     * thread from the callbacks or the RxBus subscriber.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private FingerHelper helper;

    /** Records what the auth module's BaseFingerCall would act on. */
    private class Calls extends BaseFingerCall {
        Calls(FingerHelper h) { super(h); }
        @Override public void onFingerInitFailed(int status) { events.add("initFailed " + status); }
        @Override public void onUsbPermissionFailed() { events.add("permissionFailed"); }
        @Override public void onFingerStart() { events.add("start"); }
        /**
         * Only the template array is kept; the other identify details are not asserted.
         */
        @Override public void onIdentifyState(boolean ok, byte[] template, String id, int score, int idx) { events.add(template); }
        @Override public void requestStoragePermission(String[] p) { }
        @Override public void onRegisterExists(String name) { }
        @Override public void onCaptureImage(Bitmap b) { }
        @Override public void onPressAgain(String s, int i) { }
        @Override public void onRegisterFailed(String s, int i) { }
        @Override public void onRegisterSuccess(String s, String f) { }
    }

    /** Starts the reader and returns what it reported (the helper's own permission request included). */
    private Set<Object> start() {
        helper = FingerHelper.getInstance(RuntimeEnvironment.getApplication());
        // Each start builds a fresh Calls bound to the helper, so callbacks land in this test's
        // queue.
        helper.setFingerCallBack(new Calls(helper));
        helper.Start();
        // Runs main-looper work posted by Start, so its callbacks have fired before the queue is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        Set<Object> seen = new HashSet<>();
        // A set, because callback order is not asserted; drainTo also empties the queue for the
        // next call.
        events.drainTo(seen);
        return seen;
    }

    @After
    public void tearDown() {
        // helper stays null if a test failed before getting one, hence the check.
        if (helper != null) helper.close();
        // Resets HostFingerprintReader's static state so a device or press from one test does not
        // reach the next.
        HostFingerprintReader.clear();
    }

    /** As the auth page joins them: its module's finger call sends each template to the server. */
    @Test
    @Config(application = App.class)
    public void fingerOnReaderReachesServerUntilClosed() throws Exception {
        AppConfig.setRegister(true);
        // Only type-6 entities are queued; the test reads the first one as the finger request.
        RxBus.getBus().registerRxBus(this, BaseEntity.class, e -> { if (e.getMsgType() == 6) events.add(e); });
        // The reader is attached before Start, so Start finds it and opens it.
        ShadowHostUsbManager.attach(6997, 0x121, false);
        helper = FingerHelper.getInstance(RuntimeEnvironment.getApplication());
        // The module's start gets null for its first two arguments plus the helper, and sets the
        // finger call that turns templates into server requests.
        new OnceManagerAuthMoudle(new MainAuthPersenter(), new ResultDoorOpenRule.OpenRule()).start(null, null, helper);
        helper.Start();
        shadowOf(Looper.getMainLooper()).idle();

        byte[] template = {7, 1, 2, 3, 4, 5};
        // Simulates a finger press carrying the six-byte template.
        HostFingerprintReader.press(new byte[4], 2, 2, template);
        // Waits up to 15 s since the request is built off the test thread; on timeout poll gives
        // null and the chain throws, failing the test.
        RequestFingerAuthEntity body = (RequestFingerAuthEntity) ((BaseEntity) events.poll(15, TimeUnit.SECONDS)).getBody();
        assertEquals(0, body.getDevType());
        // The request carries the template Base64-encoded, and decoding must give back the exact
        // bytes.
        assertArrayEquals(template, Base64.decode(body.getFingerData(), Base64.DEFAULT));

        helper.close();
        HostFingerprintReader.press(new byte[4], 2, 2, template);
        // After close the same press must produce no request within 300 ms.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        RxBus.getBus().unSubscribe(this);
    }

    @Test
    public void permissionDeniedAndNoDeviceNeverStart() {
        // With no USB device attached, Start reports only initFailed with status -6, and no start
        // event.
        assertEquals(Set.of("initFailed -6"), start());
        helper.close();

        // userGrants false makes the simulated user refuse the permission request, so Start ends
        // with permissionFailed alone.
        ShadowHostUsbManager.userGrants = false;
        ShadowHostUsbManager.attach(6997, 0x121, false);
        assertEquals(Set.of("permissionFailed"), start());
    }
}
