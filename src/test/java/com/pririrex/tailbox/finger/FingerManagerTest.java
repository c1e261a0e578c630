/*
 * Drives FingerManager.initFingler with different reader types set in AppConfig and watches the
 * readers through a MatcherFinglerCall that puts matched features and open failures into a
 * blocking queue. setUp plugs a vein device through HostVeinReader, and layFinger feeds a feature
 * into it. tearDown unsubscribes from RxBus, releases the BioVenHelper and unplugs every device,
 * so the next test starts with no reader. The second test also routes RxBus BaseEntity messages of
 * type 6 into the same queue to check what the auth presenter sends and how often.
 */
package com.pririrex.tailbox.finger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.RequestFingerAuthEntity;
import com.draratra.biofinglerlibrary.BioVenHelper;
import com.draratra.biofinglerlibrary.HostVeinReader;
import com.draratra.biofinglerlibrary.call.MatcherFinglerCall;
import com.draratra.biofinglerlibrary.date.BioFinglerInfo;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.fingerlibrary.host.ShadowHostUsbManager;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.pririrex.tailbox.ui.fragment.MainAuthFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** FingerManager starts the configured reader, switches readers, and the vein reader feeds the auth page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowHostUsbManager.class)
public class FingerManagerTest {
    /**
     * Shared sink for reader callbacks and bus messages; tests poll it with a timeout so a missing
     * result fails instead of hanging.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final FingerManager manager = new FingerManager();

    @Before
    public void setUp() {
        AppConfig.init(app);
        HostVeinReader.plug("/dev/vein0");
    }

    @After
    public void tearDown() {
        RxBus.getBus().unSubscribe(this);
        BioVenHelper.getInstance().release();
        HostVeinReader.unplugAll();
    }

    /**
     * The type is set before initFingler reads it, then one second of main-looper time passes so
     * the start-up work it posts runs.
     */
    private void start(FinglerType type) {
        AppConfig.setFinglerType(type.getType());
        manager.initFingler(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only onMatcher and onUnOpen record anything: the feature bytes on a match, and the string
     * unOpen when matching starts on a reader that is not open.
     */
    private final MatcherFinglerCall call = new MatcherFinglerCall() {
        @Override public void onMatcher(boolean isAllow, byte[] feature, BioFinglerInfo info) { events.add(feature); }
        @Override public void onImage(byte[] image, int size) { }
        @Override public void onUnOpen() { events.add("unOpen"); }
        @Override public void onMessage(String message) { }
        @Override public void onBusy() { }
    };

    @Test
    public void switchingTypeClosesTheOldReaderAndStartsTheNew() throws Exception {
        start(FinglerType.fingler);
        FingerHelper zk = FingerHelper.getInstance(app);

        start(FinglerType.bio_fingler);
        // A different FingerHelper instance after the switch shows the old reader was not reused.
        assertNotSame(zk, FingerHelper.getInstance(app));
        FingerHelper.getInstance(app).close();
        BioVenHelper.getInstance().startMatchFingler(call);
        byte[] feature = {2, 4, 6, 8};
        HostVeinReader.layFinger(feature);
        // The vein reader hands back exactly the bytes laid on it.
        assertArrayEquals(feature, (byte[]) events.poll(5, TimeUnit.SECONDS));

        start(FinglerType.fingler);
        BioVenHelper.getInstance().startMatchFingler(call);
        // After switching back to the fingerprint type, starting a vein match reports onUnOpen;
        // the poll has no timeout, so the callback must already be queued when startMatchFingler
        // returns.
        assertEquals("unOpen", events.poll());
        FingerHelper.getInstance(app).close();
    }

    @Test
    @Config(application = App.class)
    public void veinFeatureReachesServerAtMostOncePerSecondWhileAuthPageOpen() throws Exception {
        // WebMessageHelper lets only register and clock sync through while unregistered, so the
        // type-6 request needs this flag set.
        AppConfig.setRegister(true);
        RxBus.getBus().registerRxBus(this, BaseEntity.class, e -> { if (e.getMsgType() == 6) events.add(e); });
        start(FinglerType.bio_fingler);
        MainAuthPersenter persenter = new MainAuthPersenter();
        persenter.attachView(new MainAuthFragment());
        persenter.startFlashFlinger();

        HostVeinReader.layFinger(new byte[]{1, 1});
        BaseEntity sent = (BaseEntity) events.poll(5, TimeUnit.SECONDS);
        RequestFingerAuthEntity body = (RequestFingerAuthEntity) sent.getBody();
        assertEquals(6, sent.getMsgType());
        // The body carries devType 2 and the raw feature Base64-encoded, so decoding gives back
        // {1, 1}.
        assertEquals(2, body.getDevType());
        assertArrayEquals(new byte[]{1, 1}, Base64.decode(body.getFingerData(), Base64.DEFAULT));

        // The {2, 2} feature comes within one second of the first send; after a one-second sleep
        // {3, 3} is laid, and the next queued message must carry {3, 3}, so {2, 2} was dropped
        // rather than queued.
        HostVeinReader.layFinger(new byte[]{2, 2});
        Thread.sleep(1000);
        HostVeinReader.layFinger(new byte[]{3, 3});
        body = (RequestFingerAuthEntity) ((BaseEntity) events.poll(5, TimeUnit.SECONDS)).getBody();
        assertArrayEquals(new byte[]{3, 3}, Base64.decode(body.getFingerData(), Base64.DEFAULT));

        // After stopFinger, a further feature must produce no message within 300 ms.
        persenter.stopFinger();
        HostVeinReader.layFinger(new byte[]{4, 4});
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
    }
}
