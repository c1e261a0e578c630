package com.pririrex.tailbox.stub.start;

/*
 * Start launcher (host side, stands in for the device that boots the app): starts the central
 * server stand-in on 127.0.0.1, lets Robolectric create the App the manifest names, grants what the
 * device owner grants (runtime permissions, the overlay), provides the TTS engine, points the
 * settings at the stand-in server, creates the services App started (the websocket service opens
 * MainActivity) and runs the main looper for -Dstart.seconds (default 20). It then prints the text
 * on screen and saves target/start-screen.png, at a 1280×800 terminal screen. Run:
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.seconds=20
 */

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.stub.center.CenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("start.seconds", 20);
        int port = Integer.getInteger("start.port", 6443);
        CenterServer server = new CenterServer(port, new File(CenterServer.DEFAULT_DATA));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
            ShadowSettings.setCanDrawOverlays(true);
            // the device has the TTS engine installed
            PackageInfo engine = new PackageInfo();
            engine.packageName = AppConfig.getTtsPackageName();
            shadowOf(app.getPackageManager()).installPackage(engine);
            ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
            MyLocalTTSUtils.getInstance().init(app);
            // the settings point at the stand-in server
            AppConfig.putInOneIp("127.0.0.1");
            AppConfig.putInOnePort(String.valueOf(port));

            // the services App.onCreate started, then the activity they open
            Intent started;
            // Robolectric only records startService intents and does not create the services as a
            // device would, so each one is built and run here; a service that starts another while
            // being created adds its intent to the queue, and the loop drains the queue until it
            // is empty.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            }
            Activity activity = null;
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end) {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if (activity == null || !cls.isInstance(activity)) {
                        activity = Robolectric.buildActivity(cls, next).setup().get();
                    }
                }
                Thread.sleep(100);
                // Under Robolectric the main looper stays paused rather than running by itself, so
                // each pass moves it forward by the 100 ms just slept; posted and delayed work
                // runs only here.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("[start] registered with the server: " + !server.received(1).isEmpty() + ", app registered: " + AppConfig.isRegister());
            if (activity == null) {
                System.out.println("[start] no activity was opened");
                return;
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("[start] screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(root, "  ");
            saveScreenshot(root, new File("target/start-screen.png"));
        } finally {
            server.stop(1000);
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("[start]" + indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    private static void saveScreenshot(View root, File file) {
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 1280;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] screenshot " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("[start] no screenshot: " + e);
        }
    }
}
