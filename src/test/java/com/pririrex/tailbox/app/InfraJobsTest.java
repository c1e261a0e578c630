/*
 * Exercises the app's jobs on the real App object: service start on boot and on replacement of its
 * own package, reboot requests at a set hour, tamper alarms, update requests and APK install,
 * crash logging, the keeper that relaunches MainActivity, screen auto-off, spoken prompts and log
 * cleanup. setUp routes RxJava computation work to a TestScheduler and IO work to the trampoline,
 * and collects every BaseEntity posted on RxBus. Each test then drives time with tick and counts
 * posted messages by type with sent. tearDown unsubscribes, resets RxJava and puts the input level
 * back.
 */
package com.pririrex.tailbox.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;

import com.draratra.aland_public_module.plugs.UpdataWork;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ServerUpdataResultEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.utilslib.log.LogUtil;
import com.draratra.utilslib.log.autoClear.LogAutoClear;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.receiver.InstallRestart;
import com.pririrex.tailbox.app.services.IsoUpdataWatcher;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.audio.SpeakAudioHelper;
import com.pririrex.tailbox.helper.RebootHelper;
import com.pririrex.tailbox.helper.TamperHelper;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.screen.AutoCloseScreenHelper;
import com.pririrex.tailbox.screen.IWin;
import com.pririrex.tailbox.screen.MyScreenOperate;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex_dog.doglib.DogLauncherHelper;
import com.sun.net.httpserver.HttpServer;
import com.zckj.zcapi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The app's start-up jobs and background jobs, on the App the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraJobsTest {
    /**
     * Virtual time for computation-scheduler timers; it moves only when tick advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private final List<BaseEntity> sent = new ArrayList<>();
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // Every computation timer now runs on the virtual clock, and IO work runs at once on the
        // calling thread, so periodic jobs fire only inside tick.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WebMessageHelper.getInstance();
        // Collects every BaseEntity posted on RxBus, in posting order, for the whole test.
        RxBus.getBus().registerBus(this, BaseEntity.class, sent::add);
        AppConfig.setRegister(true);
    }

    @After
    public void tearDown() {
        RxBus.getBus().unSubscribe(this);
        RxJavaPlugins.reset();
        // Restores level 0 on input 'O',1, the level the tamper test treats as normal, so a raised
        // level does not leak into later tests.
        zcapi.setInputLevel('O', 1, 0);
    }

    /**
     * Moves the shadow system clock first, then the RxJava clock, then runs due main-looper work,
     * so timer callbacks see the new time and their posted work runs.
     */
    private void tick(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Filters the collected messages by type, keeping posting order.
     */
    private List<BaseEntity> sent(int msgType) {
        List<BaseEntity> list = new ArrayList<>();
        for (BaseEntity e : sent) if (e.getMsgType() == msgType) list.add(e);
        return list;
    }

    @Test
    public void bootAndOwnInstallStartTheWebsocketService() {
        // Clears earlier service starts so the next started service is the one the broadcast
        // caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebsocketWorkServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A replacement of another package starts nothing; only the app's own package name in the
        // data URI starts the service.
        new InstallRestart().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        assertNull(shadowOf(app).getNextStartedService());
        new InstallRestart().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals(WebsocketWorkServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rebootAskedOnceAnHourAtTheSetHourAndAFailedRebootRestoresTheTime() {
        // Opens the same "config" preferences the helper stores its time in and zeroes the last
        // reboot time.
        com.draratra.utils.SharedUtlis config = new com.draratra.utils.SharedUtlis(app, "config");
        config.putLong("last_reboot_time", 0);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The reboot hour is set to the next hour, e.g. 15 when it is now 14 and 0 at 23, so no
        // request may be sent yet.
        AppConfig.setRebootTime((hour + 1) % 24);
        RebootHelper.getInstance(app).initRobootTime();
        tick(0);
        assertEquals(0, sent(23).size());

        AppConfig.setRebootTime(hour);
        // At the current hour the first 30 s tick sends one type-23 message and stores a positive
        // last reboot time.
        tick(30_000);
        assertEquals(1, sent(23).size());
        assertTrue(config.getLong("last_reboot_time", 0) > 0);
        // A second tick in the same hour sends nothing more, since the stored time now marks this
        // hour's request as made.
        tick(30_000);
        assertEquals(1, sent(23).size());

        // the server agrees; su is missing here, so the reboot fails and the old time comes back
        RebootHelper.getInstance(app).rebootNow(0);
        // The failed rebootNow(0) puts the last reboot time back to 0, so the next tick asks again
        // and the count reaches 2.
        assertEquals(0, config.getLong("last_reboot_time", -1));
        tick(30_000);
        assertEquals(2, sent(23).size());
        // Closed so its timer stops before other tests run.
        RebootHelper.getInstance(app).close();
    }

    @Test
    public void tamperFourDifferingReadsRaiseTheAlarmAndANormalReadClearsIt() {
        zcapi.setInputLevel('O', 1, 1);
        TamperHelper.getInstance().initStatus();
        // With level 1 held there is no alarm after 1500 ms and one type-16 message by 2000 ms;
        // further differing reads add none.
        tick(1500);
        assertEquals(0, sent(16).size());
        tick(500);
        assertEquals(1, sent(16).size());
        tick(2000);
        assertEquals(1, sent(16).size());

        // One normal read of level 0 clears the alarm, so four more differing reads within the
        // next 2000 ms send a second message.
        zcapi.setInputLevel('O', 1, 0);
        tick(500);
        zcapi.setInputLevel('O', 1, 1);
        tick(2000);
        assertEquals(2, sent(16).size());
    }

    @Test
    public void updateIsAskedOnceRegisteredAndTheAnsweredApkIsInstalled() throws Exception {
        // Once registered, the watcher sends one type-24 request at once and none more in the next
        // 30 s.
        IsoUpdataWatcher.INSTANCE.start();
        tick(0);
        assertEquals(1, sent(24).size());
        tick(30_000);
        assertEquals(1, sent(24).size());

        byte[] apk = "new version".getBytes(StandardCharsets.UTF_8);
        // Local HTTP server on a free port that serves the APK bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            StringBuilder md5 = new StringBuilder();
            // Lowercase hex MD5 of the payload, two digits per byte, set as the answer's md5.
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
            ServerUpdataResultEntity answer = new ServerUpdataResultEntity();
            answer.setVerCode(2);
            answer.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
            answer.setMd5(md5.toString());
            // UpdataWork downloads and installs in the background, so the test polls up to 10 s
            // for zcapi to record an installed file path.
            new UpdataWork(answer, app).start();
            long end = System.currentTimeMillis() + 10_000;
            while (zcapi.getLastInstalled() == null && System.currentTimeMillis() < end) Thread.sleep(20);
            assertNotNull(zcapi.getLastInstalled());
            // The installed file must hold exactly the served bytes.
            assertEquals("new version", new String(Files.readAllBytes(new File(zcapi.getLastInstalled()).toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUncaughtExceptionIsAppendedToCrashTxt() throws Exception {
        // The thread has no handler of its own, so the exception goes to the app's default
        // handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash-under-test");
        });
        thread.start();
        thread.join(5_000);
        // Join waits at most 5 s; by then crash.txt under the log path must contain the message.
        String text = new String(Files.readAllBytes(new File(LogUtil.getLogPath() + "crash.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("crash-under-test"));
    }

    @Test
    public void theDogFollowsTheSwitchWhenItsLinkComesUpAndRelaunchesTheMainScreen() {
        DogLauncherHelper dog = DogLauncherHelper.getInstance();
        AppConfig.setDogOpen(true);
        // initDog is private on App, so it is called by reflection after the switch is set.
        ReflectionHelpers.callInstanceMethod(app, "initDog");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dog.isCheck());
        // no MainActivity is alive, so the keeper starts it after its check interval
        shadowOf(app).clearNextStartedActivities();
        // Idling for one check interval lets the keeper find no live main screen and start
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DogLauncherHelper.CHECK_INTERVAL));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the switch off, running initDog again stops the keeper.
        AppConfig.setDogOpen(false);
        ReflectionHelpers.callInstanceMethod(app, "initDog");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dog.isCheck());
    }

    @Test
    public void theScreenGoesOffAfterTheIdleMinutesAndATouchWakesIt() {
        // An idle limit of 1 minute, which the checks below show as 60 000 ms.
        AppConfig.setCloseScreenTime(1);
        MyScreenOperate operate = new MyScreenOperate();
        AutoCloseScreenHelper.getInstance().init(operate);
        // The overlay view is read through the operator's private windowsHelper field; the touch
        // below is dispatched to it.
        View overlay = ((IWin) ReflectionHelpers.getField(operate, "windowsHelper")).getRootView();
        // the last touch was 59 s ago (the helper counts in wall-clock time)
        ReflectionHelpers.setField(AutoCloseScreenHelper.getInstance(), "clickTime", System.currentTimeMillis() - 59_000);
        tick(0);
        assertTrue(zcapi.isLcdOn());
        // At 60 000 ms since the last touch the limit is reached, and the next tick turns the LCD
        // off.
        ReflectionHelpers.setField(AutoCloseScreenHelper.getInstance(), "clickTime", System.currentTimeMillis() - 60_000);
        tick(1_000);
        assertFalse(zcapi.isLcdOn());
        // A single ACTION_DOWN on the overlay switches the LCD back on.
        touch(overlay);
        assertTrue(zcapi.isLcdOn());
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only a down event at (10, 10) is sent, with no matching up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /**
     * Installs a package under the configured engine name and makes the Chinese locale available,
     * so MyLocalTTSUtils.init can bind to it; idling lets the init callback run.
     */
    private void bindTts() {
        PackageInfo engine = new PackageInfo();
        engine.packageName = AppConfig.getTtsPackageName();
        shadowOf(app.getPackageManager()).installPackage(engine);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        MyLocalTTSUtils.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsAreSpokenInChineseByTheConfiguredEngine() {
        bindTts();
        List<String> ended = new ArrayList<>();
        MyLocalTTSUtils.getInstance().speakFLUSH("请验证指纹", new MyLocalTTSUtils.SpeakStatueListener() {
            @Override
            public void onEnd(String ids) {
                ended.add(ids);
            }

            @Override
            public void onStart(String ids) {
            }
        });
        // The end callback is delivered once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("请验证指纹", tts.getLastSpokenText());
        assertEquals(Locale.CHINA, tts.getCurrentLanguage());
        assertEquals(1, ended.size());
    }

    /** An engine that ends a short utterance at once, before speak returns. */
    @Implements(TextToSpeech.class)
    public static class ShadowQuickTts extends ShadowTextToSpeech {
        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // onDone is called inside speak itself, so the caller's listener must already be
            // registered when speak is called.
            UtteranceProgressListener listener = getUtteranceProgressListener();
            if (listener != null) listener.onDone(utteranceId);
            return TextToSpeech.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowQuickTts.class)
    public void anUtteranceThatEndsAtOnceReachesItsOwnCaller() {
        bindTts();
        List<String> ended = new ArrayList<>();
        MyLocalTTSUtils.getInstance().speakFLUSH("请刷卡", new MyLocalTTSUtils.SpeakStatueListener() {
            @Override
            public void onEnd(String ids) {
                ended.add(ids);
            }

            @Override
            public void onStart(String ids) {
            }
        });
        // No looper idle here: the end must arrive during speakFLUSH itself.
        assertEquals(1, ended.size());
    }

    @Test
    public void twoQuickPriorityPromptsLeaveTheHelperFreeForTheNextPrompt() throws Exception {
        bindTts();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        SpeakAudioHelper audio = SpeakAudioHelper.getInstance();
        audio.speakString("请验证指纹", null);
        // Waits up to 5 s for the normal prompt to reach the engine before the priority prompts.
        for (int i = 0; i < 500 && !tts.getSpokenTextList().contains("请验证指纹"); i++) Thread.sleep(10);
        // Holding the helper's monitor keeps its synchronized work out until both priority prompts
        // are requested.
        synchronized (audio) { // the playing prompt reports its end only after both requests
            audio.speakString("请验证密码", true, null);
            audio.speakString("请刷卡", true, null);
        }
        // Keeps asking for a normal prompt, up to 500 tries 10 ms apart, until the engine has
        // spoken it; this passes only if the two priority prompts left the helper free.
        for (int i = 0; i < 500 && !tts.getSpokenTextList().contains("门已打开"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            audio.speakString("门已打开", null);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().contains("门已打开"));
    }

    @Test
    public void logCleanupDeletesFoldersOlderThanTheValidTime() throws Exception {
        // Two folders under cache/logs: one aged 100 days together with its file, one fresh.
        File root = new File(app.getCacheDir(), "logs");
        File old = new File(root, "2020");
        File fresh = new File(root, "now");
        assertTrue(old.mkdirs() && fresh.mkdirs());
        assertTrue(new File(old, "a.txt").createNewFile());
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(100));
        new File(old, "a.txt").setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(100));
        // With a 90-day limit only the 100-day-old folder is removed; cleanup runs in the
        // background, so the test polls up to 5 s.
        LogAutoClear.getInstance().setVaildTime(90L, TimeUnit.DAYS)
                .setAutoAddPathCall(() -> {
                    List<String> paths = new ArrayList<>();
                    // The path is given with a trailing separator.
                    paths.add(root.getAbsolutePath() + File.separator);
                    return paths;
                }).start();
        long end = System.currentTimeMillis() + 5_000;
        while (old.exists() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
