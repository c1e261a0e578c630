/*
 * Drives MainActivity under Robolectric with the real App and checks the main screen: the
 * fragments it lays out and its menu, the permission loop, passage with no server link, arming
 * state driven by bus events, the lock-out dialogs, the help toggle, the page stack and the clock.
 * Each test begins with start, which clears the static caches in CacheConfig and
 * FinglerCountHelper by reflection, resets DoubleClickHelper and sets the overlay and runtime
 * permission state before it builds the activity. Time moves through idle, which advances the
 * paused main looper, and some steps also sleep because a few timers follow the real clock.
 * ruleNow builds a door rule covering today so each passage branch can be chosen.
 */
package com.pririrex.tailbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.draratra.aland_public_module.web_entity.ResultDeploymentEntity;
import com.draratra.aland_public_module.web_entity.ResultDeploymentStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultResetDeploymentEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.google.gson.Gson;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.bean.eventbean.EventFilglerForbid;
import com.pririrex.tailbox.bean.eventbean.EventPasswordCount;
import com.pririrex.tailbox.helper.FinglerCountHelper;
import com.pririrex.tailbox.ui.fragment.BottomNavFragment;
import com.pririrex.tailbox.ui.fragment.MainBoxManagerFragment;
import com.pririrex.tailbox.ui.fragment.MainMenuFragment;
import com.pririrex.tailbox.ui.fragment.MenuGroupFragment;
import com.pririrex.tailbox.ui.fragment.TopTitelFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * The main screen as MainActivity joins it (needs the real App: CacheConfig and AppConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The eight runtime permissions that start grants when asked to. The permission test also
     * reports them back as denied, and their count sets the size of that result array.
     */
    private static final String[] PERS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that comes due in
     * that span, so delayed posts such as dialog auto-close timers fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * overlay sets what Settings.canDrawOverlays reports to the activity, and granted decides
     * whether every entry of PERS is granted before creation. The statics are cleared before the
     * activity is built because the activity reads them while it starts.
     */
    private MainActivity start(boolean overlay, boolean granted) {
        // CacheConfig keeps the preferences of the first App it saw; start each test on fresh ones
        try {
            // getDeclaredField throws if the field is not found, and the catch below turns that
            // into a failed test instead of a run on preferences left from another test.
            java.lang.reflect.Field cache = CacheConfig.class.getDeclaredField("sharedUtlis");
            cache.setAccessible(true);
            cache.set(null, null);
            // so is the finger count helper (a singleton over the preferences)
            cache = FinglerCountHelper.class.getDeclaredField("finglerCountHelper");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Cleared here as well as before every repeated menu tap in the tests, so no earlier tap
        // affects the first one.
        com.pririrex.tailbox.utils.DoubleClickHelper.reset();
        ShadowSettings.setCanDrawOverlays(overlay);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERS);
        }
        // setup() runs create, start and resume, and the 100 ms idle then lets the posts made
        // during those steps run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Reads the standard message view of an AlertDialog-style dialog. A dialog without
     * android.R.id.message gives a null view, so this throws a NullPointerException instead of
     * returning.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mainScreenShowsTitleMenuAndBottomBar() {
        // the UI data of an earlier start (msg 2) gives the menu its text colour
        com.draratra.aland_public_module.web_entity.ResultUiEntity ui = new com.draratra.aland_public_module.web_entity.ResultUiEntity();
        // Opaque ARGB colour, checked on each of the three menu items further down.
        ui.setMenMenuItemTextColor(0xFF3366CC);
        // Cleared first so cacheUiInfo writes through this test's App instead of one kept from an
        // earlier test.
        org.robolectric.util.ReflectionHelpers.setStaticField(CacheConfig.class, "sharedUtlis", null); // an earlier test's App
        CacheConfig.cacheUiInfo(ui);
        MainActivity activity = start(true, true);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.fr_titel) instanceof TopTitelFragment);
        assertTrue(fm.findFragmentById(R.id.fr_bottom) instanceof BottomNavFragment);
        // Tag "0" holds the root menu page, the same fragment that a later test casts to
        // MainMenuFragment.
        assertNotNull(fm.findFragmentByTag("0"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("0").getView());
        GridView grid = activity.findViewById(R.id.gv_main_menu);
        assertEquals(3, grid.getAdapter().getCount());
        // Expected labels in adapter order. Position 0 is also the item that the passage tests
        // tap.
        String[] texts = {"自助通行", "呼叫中心", "设备管理"};
        for (int i = 0; i < 3; i++) {
            // Passing null as convertView makes the adapter build a fresh item view, so the text
            // and colour come from binding and not from a recycled view.
            TextView text = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_v_);
            assertEquals(texts[i], text.getText().toString());
            assertEquals(0xFF3366CC, text.getCurrentTextColor());
        }
        // the menu is the root: back does nothing more
        assertEquals(4, com.pririrex.tailbox.utils.FragmentUtils.getActiveList(fm).size());
        // Accepts either arrangement: a MenuGroupFragment in the main container, or the tag "0"
        // page placed directly in it.
        assertTrue(fm.findFragmentById(R.id.fr_main) instanceof MenuGroupFragment
                || fm.findFragmentByTag("0").getId() == R.id.fr_main);
    }

    @Test
    public void permissionLoopAsksForOverlayThenRuntimePermissionsUntilGranted() {
        // With overlays refused, the activity first starts the overlay settings screen for a
        // result.
        MainActivity activity = start(false, false);
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The grant is switched on before the result is fed back, so the check the activity makes
        // on return succeeds and it moves on to the runtime permissions.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay, 0, null);
        // 1.1 s of looper time lets a runtime request that was posted with a delay come due before
        // its request code is read.
        idle(1100);
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = new int[PERS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission comes back denied, so a toast asks for them. After another 1.1 s the
        // same request code 1001 is sent again, which shows the loop repeats until the permissions
        // are granted.
        activity.onRequestPermissionsResult(1001, PERS, denied);
        assertEquals("请授予权限", ShadowToast.getTextOfLatestToast());
        idle(1100);
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void passageWithTheLinkDown() {
        MainActivity activity = start(true, true);
        GridView grid = activity.findViewById(R.id.gv_main_menu);
        // no rule cached: "抱歉 / no business-hours data"
        grid.performItemClick(null, 0, 0);
        // With no open rule cached, the tap shows a dialog. It is gone once 3.1 s more of looper
        // time has passed, so it closes itself within about three seconds.
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(3100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // rule 100 in force, link down: not authorised
        CacheConfig.cacheOpenRule(ruleNow(100));
        com.pririrex.tailbox.utils.DoubleClickHelper.reset();
        grid.performItemClick(null, 0, 0);
        idle(100);
        assertEquals("未通过权限验证", message(ShadowDialog.getLatestDialog()));
        // rule 0 in force, link down: not connected
        CacheConfig.cacheOpenRule(ruleNow(0));
        com.pririrex.tailbox.utils.DoubleClickHelper.reset();
        grid.performItemClick(null, 0, 0);
        idle(100);
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("未连接"));
    }

    @Test
    public void armingStatesFollowTheServerAnswers() {
        MainActivity activity = start(true, true);
        TextView defend = activity.findViewById(R.id.tv_defend);
        Gson gson = new Gson();
        // Gson fills only the status field, and MainActivity receives the entity over EventBus.
        // Status 1 sets App.getIsDefend to 1 and the button to the disarm label.
        EventBus.getDefault().post(gson.fromJson("{\"status\":1}", ResultDeploymentEntity.class));
        idle(100);
        assertEquals(1, App.getIsDefend());
        assertEquals("撤防", defend.getText().toString());
        // A status answer of -1 leaves the label as it was.
        EventBus.getDefault().post(gson.fromJson("{\"status\":-1}", ResultDeploymentStatusEntity.class));
        idle(100);
        assertEquals("撤防", defend.getText().toString());
        // A reset answer with status 1 moves the state to 2 and the label back to arm.
        EventBus.getDefault().post(gson.fromJson("{\"status\":1}", ResultResetDeploymentEntity.class));
        idle(100);
        assertEquals(2, App.getIsDefend());
        assertEquals("布防", defend.getText().toString());
        // not armed: the arm button asks first
        defend.performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lockOutDialogsCountDownAndCloseThemselves() throws Exception {
        MainActivity activity = start(true, true);
        // The lock-out length in milliseconds is set before the event, so both dialogs below count
        // down from 3 s.
        AppConfig.setFinglerAstrictTime(3000);
        EventBus.getDefault().post(new EventPasswordCount());
        idle(200);
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        idle(1000);
        // After 1 s the message starts with the forbid text and goes on with the remaining time.
        // After 3 s more the dialog has closed itself.
        assertTrue(message(pin).startsWith(activity.getString(R.string.ping_error_more_forbid)));
        idle(3000);
        assertFalse(pin.isShowing());
        // the finger failures reach the limit; the auth page then tells the bottom bar
        for (int i = 0; i < AppConfig.getFinglerAstrictCount(); i++) FinglerCountHelper.getInstance().onFailedCount();
        RxBus.post(new EventFilglerForbid());
        idle(200);
        Dialog finger = ShadowDialog.getLatestDialog();
        assertTrue(finger.isShowing());
        Thread.sleep(1100);                                         // the clock ticks in real time
        idle(100);
        // The assertion message shows the actual text. Of a 3 s lock, about 1.2 s has passed in
        // real time, so the remainder shown may be 00:00:00 to 00:00:02, and the regex accepts all
        // three.
        assertTrue(message(finger), message(finger).matches(activity.getString(R.string.fingler_error_more_forbid) + "\\n00:00:0[0-2]"));
        idle(3000);
        assertFalse(finger.isShowing());
    }

    @Test
    public void helpTogglesAndHomeBackWalkThePageStackAndTheClockTicks() throws Exception {
        MainActivity activity = start(true, true);
        View helper = activity.findViewById(R.id.sv_helper);
        // The starting visibility is read rather than assumed. Each click switches between VISIBLE
        // and GONE, so two clicks return to it.
        int shown = helper.getVisibility();
        activity.findViewById(R.id.ll_helper_bt).performClick();
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, helper.getVisibility());
        idle(100);
        activity.findViewById(R.id.ll_helper_bt).performClick();
        assertEquals(shown, helper.getVisibility());

        FragmentManager fm = activity.getSupportFragmentManager();
        MainMenuFragment menu = (MainMenuFragment) fm.findFragmentByTag("0");
        // nextFragment is not public, so it is reached by reflection with the fragment and two
        // strings. Both pushes pass the same tag for both strings, and the tag is used to find
        // each page below.
        java.lang.reflect.Method next = com.pririrex.tailbox.ui.fragment.base.BaseMainFragment.class
                .getDeclaredMethod("nextFragment", androidx.fragment.app.Fragment.class, String.class, String.class);
        next.setAccessible(true);
        next.invoke(menu, new MainBoxManagerFragment(), "one", "one");
        idle(100);
        next.invoke(menu, new MainBoxManagerFragment(), "two", "two");
        idle(100);
        // Back removes only the top page ("two"), and Home then removes the rest, leaving the root
        // menu shown again.
        activity.findViewById(R.id.rl_bt_back).performClick();
        idle(100);
        assertNull(fm.findFragmentByTag("two"));
        assertNotNull(fm.findFragmentByTag("one"));
        activity.findViewById(R.id.rl_bt_home).performClick();
        idle(100);
        assertNull(fm.findFragmentByTag("one"));
        assertFalse(menu.isHidden());

        TextView clock = activity.findViewById(R.id.tv_hint_date_time);
        String first = clock.getText().toString();
        // The clock reads as year年month月day日 followed by a 24-hour time with seconds. The
        // assertion message shows the actual text.
        assertTrue(first, first.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2}"));
        // The tick takes its time from the real clock, so 1.1 s of real sleep makes the seconds
        // change, and the idle runs the posted update.
        Thread.sleep(1100);
        idle(1000);
        assertNotEquals(first, clock.getText().toString());
    }

    /**
     * Builds a one-entry rule whose only time window, 0:00 to 23:59, is keyed by today. Calendar's
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the keys 0 to 6. For example,
     * mode 100 on a Wednesday gives
     * {"doorOpenRule":[{"openMode":100,"TimeFrameOfDayDic":{"3":[…]}}]}.
     */
    private static ResultDoorOpenRule ruleNow(int mode) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        String json = "{\"doorOpenRule\":[{\"openMode\":" + mode + ",\"TimeFrameOfDayDic\":{\"" + day
                + "\":[{\"startTime\":\"0:00\",\"endTime\":\"23:59\"}]}}]}";
        return new Gson().fromJson(json, ResultDoorOpenRule.class);
    }
}
