/*
 * Drives the settings page of MainActivity under Robolectric, reached by clicking the third
 * main-menu item and passing a password dialog. Helpers fill dialog fields by position, press
 * confirm, idle the main looper and read back the latest toast, so each check sees the UI after
 * all queued work has run. Tests then check the stored AppConfig values, the events posted on
 * EventBus, the auto-return timer, the finger reader's driver switch and the two exit paths.
 * start() builds a fresh activity before each test, and the exit test calls it again partway
 * through.
 */
package com.pririrex.tailbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draratra.utils.SharedUtlis;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.devices.finger.RbFinglerHelper;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.rb_fingler_library.stub.FakeFingerModule;
import com.torrirel.rb_fingler_library.stub.ShadowSerialPort2;
import com.torrirel.sy_fingler_library.serial.SyFinglerOpHelper;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.bean.eventbean.EventFingerTypeChange;
import com.pririrex.tailbox.bean.eventbean.EventWebHostChange;
import com.pririrex.tailbox.helper.PinCountHelper;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex.tailbox.utils.DoubleClickHelper;
import com.pririrex_dog.doglib.DogLauncherHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings page as the menu opens it: password, save, finger limits, password change, events, exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Rebuilt by start(); every helper looks up views and fragments from this activity.
     */
    private MainActivity activity;
    /**
     * Collects the events the two subscriber methods receive while a test has registered this
     * object; tests clear it or count its entries by type.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(EventWebHostChange e) { posted.add(e); }

    @Subscribe
    public void on(EventFingerTypeChange e) { posted.add(e); }

    @Before
    public void start() throws Exception {
        // Nulling the static field makes the next use create a fresh instance, which the first
        // test relies on when it expects exactly one failed try in pingFCount.
        java.lang.reflect.Field pin = PinCountHelper.class.getDeclaredField("pinCountHelper");
        pin.setAccessible(true);
        pin.set(null, null); // the counter keeps the preferences of the App it first saw
        // Overlay drawing and the runtime permissions are granted before the activity is built, so
        // its startup finds them already allowed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Set before setup so the settings page later shows this address in its device-IP field.
        AppConfig.putInOneIp("127.0.0.1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles again so work posted during setup has finished before a test begins.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view with this id under root and idles the looper, so the click's handlers and
     * any dialog or fragment change are done on return.
     */
    private static View click(View root, int id) {
        View v = root.findViewById(id);
        v.performClick();
        idle();
        return v;
    }

    /**
     * Fills the latest dialog's edit texts in order: if the dialog has an hour field the values go
     * to hour, minute and second, otherwise to old, new and repeated password. Fewer values leave
     * the other fields untouched; more than three would run past the id arrays.
     */
    private static Dialog dialog(String... fields) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.et_password, R.id.et_password_new, R.id.et_password_new_again};
        int[] time = {R.id.et_hour, R.id.et_minum, R.id.et_second};
        for (int i = 0; i < fields.length; i++) {
            EditText et = d.findViewById(d.findViewById(R.id.et_hour) != null ? time[i] : ids[i]);
            et.setText(fields[i]);
        }
        return d;
    }

    /**
     * Returns the latest toast text, which is still the toast from an earlier step if confirm
     * shows none.
     */
    private static String submit(Dialog d, String... fields) {
        dialog(fields);
        d.findViewById(R.id.bt_confirm).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The same dialog first takes a wrong password, which must not open the page, then the stored
     * manager password.
     */
    private SettingFragment openSettings() {
        // Resets DoubleClickHelper before the menu click, so repeated calls within one test start
        // from the same state.
        DoubleClickHelper.reset();
        GridView grid = activity.findViewById(R.id.gv_main_menu);
        // Position 2 of the main menu grid is the entry that asks for the password.
        grid.performItemClick(null, 2, 2);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        submit(d, "wrong-password");
        assertNull(fragment(SettingFragment.class));
        submit(d, AppConfig.getManagerPassword());
        return fragment(SettingFragment.class);
    }

    /**
     * Returns the first visible fragment of type c, checking each top-level fragment's children
     * before the fragment itself; hidden or removed pages count as absent, and null means none is
     * visible.
     */
    private <T extends Fragment> T fragment(Class<T> c) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment g : f.getChildFragmentManager().getFragments()) {
                if (c.isInstance(g) && g.isVisible()) return c.cast(g);
            }
            if (c.isInstance(f) && f.isVisible()) return c.cast(f);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wrongPasswordIsCountedRightOneOpensTheFilledPage() {
        // Stored before the page opens, to show that the page fills its fields from AppConfig.
        AppConfig.putInOnePort("9100");
        AppConfig.setFinglerCountTime(3_723_000L);
        AppConfig.setRebootTime(5);
        SettingFragment page = openSettings();
        assertNotNull(page);
        assertEquals(1, new SharedUtlis(activity, "config").getInt("pingFCount", 0));
        View v = page.getView();
        assertEquals("127.0.0.1", text(v, R.id.et_devices_ip));
        assertEquals("9100", text(v, R.id.et_devices_port));
        // 3 723 000 ms is 3 600 000 + 120 000 + 3 000, shown as 1 hour 2 minutes 3 seconds.
        assertEquals("1小时2分3秒", text(v, R.id.et_finger_count_time));
        assertEquals("5", text(v, R.id.np_time));
        // Version and local IP are only checked as non-empty, since their values depend on the
        // build and the host.
        assertFalse(text(v, R.id.textView_app_version).isEmpty());
        assertFalse(text(v, R.id.tv_local_ip).isEmpty());

        android.widget.Switch dog = v.findViewById(R.id.sh_dog);
        // Flipping the dog switch takes effect at once in AppConfig and DogLauncherHelper, without
        // pressing save.
        dog.setChecked(!AppConfig.isDogOpen());
        assertEquals(dog.isChecked(), AppConfig.isDogOpen());
        assertEquals(dog.isChecked(), DogLauncherHelper.getInstance().isCheck());
    }

    @Test
    public void settingsGoBackByThemselvesAfter100s() throws Exception {
        // A TestScheduler replaces the computation scheduler, so the page's 100-second timer moves
        // only when the test advances it.
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            assertNotNull(openSettings());
            Thread.sleep(300); // the timer is subscribed on the io thread
            // At 99 s the page is still open; the extra second reaches 100 s, and the page gives
            // way to the main menu.
            clock.advanceTimeBy(99, java.util.concurrent.TimeUnit.SECONDS);
            idle();
            assertNotNull(fragment(SettingFragment.class));
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            idle();
            assertNull(fragment(SettingFragment.class));
            assertNotNull(fragment(MainMenuFragment.class));
        } finally {
            // Restores the default schedulers so later tests run on real time.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void saveRefusesEmptyFieldsThenStoresAndAnnouncesChanges() {
        View v = openSettings().getView();
        // Pairs of view id, written as text, and the toast expected when only that field is empty;
        // each field is restored before the next case, so exactly one field is empty at a time.
        String[][] refusals = {{"" + R.id.et_local_port, "请输入本机端口"}, {"" + R.id.et_devices_ip, "请输入一体机ip"},
                {"" + R.id.et_devices_port, "请输入一体机端口"}, {"" + R.id.et_close_screen, "误操作息屏时长"}};
        for (String[] r : refusals) {
            EditText et = v.findViewById(Integer.parseInt(r[0]));
            String keep = et.getText().toString();
            et.setText("");
            click(v, R.id.bt_confirm);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            et.setText(keep);
        }
        EventBus.getDefault().register(this);
        // Saving with nothing changed must post no web-host event.
        click(v, R.id.bt_confirm);
        assertEquals(0, posted.stream().filter(e -> e instanceof EventWebHostChange).count());
        posted.clear();

        // A nonzero marker, so the final check shows that saving a new reboot hour resets it to 0.
        new SharedUtlis(activity, "config").putLong("last_reboot_time", 123L);
        ((EditText) v.findViewById(R.id.et_devices_port)).setText("9200");
        ((EditText) v.findViewById(R.id.et_close_screen)).setText("7");
        ((EditText) v.findViewById(R.id.et_remote_ip)).setText("10.0.0.9");
        ((EditText) v.findViewById(R.id.et_remote_port)).setText("7000");
        ((org.angmarch.views.NiceSpinner) v.findViewById(R.id.np_time)).setSelectedIndex((AppConfig.getRebootTime() + 1) % 24);
        ((org.angmarch.views.NiceSpinner) v.findViewById(R.id.np_Fingler_type)).setSelectedIndex(1);
        // Read back after setting it, because adding one modulo 24 keeps the hour within 0..23;
        // for example, 23 becomes 0.
        int hour = ((org.angmarch.views.NiceSpinner) v.findViewById(R.id.np_time)).getSelectedIndex();
        click(v, R.id.bt_confirm);
        EventBus.getDefault().unregister(this);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // This save must post exactly two of the subscribed events.
        assertEquals(2, posted.size());
        assertEquals(9200, AppConfig.getInOnePort());
        assertEquals(7L, AppConfig.getCloseScreenTime());
        assertEquals("10.0.0.9", AppConfig.getRemoteIp());
        assertEquals(7000, AppConfig.getRemotePort());
        assertEquals(1, AppConfig.getFinglerType());
        assertEquals(hour, AppConfig.getRebootTime());
        assertEquals(0L, new SharedUtlis(activity, "config").getLong("last_reboot_time", -1));
    }

    @Test
    @Config(shadows = ShadowSerialPort2.class)
    public void fingerTypeIsStoredOnlyWhenSavedAndTheModuleRestartsWithIt() throws Exception {
        // The shared fake module is reset and the old finger type stored before the service starts
        // the reader.
        FakeFingerModule.get().reset();
        AppConfig.setFinglerType(FinglerType.new_fingler.getType());
        // The service is created for this test and destroyed in finally; awaitDriver then watches
        // the reader's driver through RbFinglerHelper.
        ServiceController<WebsocketWorkServer> service = Robolectric.buildService(WebsocketWorkServer.class).create();
        try {
            assertNotNull(openSettings());
            // Leaving by the back button without saving must keep the stored type.
            click(activity.getWindow().getDecorView(), R.id.rl_bt_back);
            assertNull(fragment(SettingFragment.class));
            assertEquals(FinglerType.new_fingler.getType(), AppConfig.getFinglerType());
            awaitDriver(FinglerSerialOpHelper.getInstance()); // a user switches a reader that is running

            View v = openSettings().getView();
            ((org.angmarch.views.NiceSpinner) v.findViewById(R.id.np_Fingler_type)).setSelectedIndex(FinglerType.sy_fingler.getType());
            EventBus.getDefault().register(this);
            click(v, R.id.bt_confirm);
            EventBus.getDefault().unregister(this);
            // Exactly one type-change event is posted, after which the reader must switch to the
            // other driver.
            assertEquals(1, posted.stream().filter(e -> e instanceof EventFingerTypeChange).count());
            awaitDriver(SyFinglerOpHelper.getInstance());
        } finally {
            service.destroy();
        }
    }

    /**
     * Waits up to 30 s of real time until RbFinglerHelper holds the given driver and reports the
     * init-data status. Each round advances the main looper 20 ms and sleeps 20 ms, because driver
     * work runs on other threads; the assert fails once the time is up.
     */
    private static void awaitDriver(FinglerSerialOpHelper op) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (RbFinglerHelper.instance().getOpHelper() != op
                || RbFinglerHelper.instance().getStatus() != RbFinglerHelper.FinglerStatus.getInitdata()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void fingerLimitDialogsRefuseZeroAndStoreTheirArithmetic() {
        View v = openSettings().getView();
        // The count field opens a one-field dialog; empty input and zero are refused with their
        // own toasts before 4 is stored.
        click(v, R.id.et_finger_count);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请输入次数", submit(d, ""));
        assertEquals("次数必须大于0。", submit(d, "0"));
        submit(d, "4");
        assertEquals(4, AppConfig.getFinglerAstrictCount());
        assertEquals("4", text(v, R.id.et_finger_count));

        // Both time fields use the same hour-minute-second dialog and rules, so one loop checks
        // both.
        int[] fields = {R.id.et_finger_count_time, R.id.et_finger_asctrict_time};
        for (int field : fields) {
            click(v, field);
            d = ShadowDialog.getLatestDialog();
            assertEquals("请输入时间", submit(d, "", "", ""));
            assertEquals("输入的时间有误,请重新输入", submit(d, "3000000000", "", "")); // past int: refused, no crash
            // An all-zero duration is refused as well, so a time of zero is not accepted.
            assertEquals("输入的时间有误,请重新输入", submit(d, "0", "0", "0"));
            // Blank minutes count as zero: 1 h and 3 s give 3 600 000 + 3 000 = 3 603 000 ms,
            // shown as 1 hour 3 seconds.
            assertEquals("设置成功", submit(d, "1", "", "3"));
            assertEquals("1小时3秒", text(v, field));
        }
        assertEquals(3_603_000L, AppConfig.getFinglerCountTime());
        assertEquals(3_603_000L, AppConfig.getFinglerAstrictTime());
        click(v, R.id.et_finger_asctrict_time);
        // 0 h 5 min 0 s is 5 × 60 000 = 300 000 ms.
        submit(ShadowDialog.getLatestDialog(), "0", "5", "0");
        assertEquals(300_000L, AppConfig.getFinglerAstrictTime());
    }

    @Test
    public void changePasswordRefusesEachFaultThenStores() {
        View v = openSettings().getView();
        String old = AppConfig.getManagerPassword();
        click(v, R.id.tv_changePassword);
        Dialog d = ShadowDialog.getLatestDialog();
        // Each row holds the old password, the new one, the repeat and the name of the string
        // resource the toast must match. Order matters: the same dialog is reused, and only the
        // last row succeeds.
        String[][] cases = {{"", "abcd1234", "abcd1234", "please_input_p_old"},
                {old, "", "abcd1234", "please_input_p_new"}, {old, "abcd1234", "", "please_input_p_new_again"},
                {old, "abcd1234", "abcd1235", "please_input_p_two_n"}, {old, "abc123", "abc123", "please_change_pass_lenth"},
                {"nope", "abcd1234", "abcd1234", "please_change_old_error"}, {old, "abcd1234", "abcd1234", "please_change_success"}};
        for (String[] c : cases) {
            // Resolves the resource name to an id at run time; the name is also the assertion
            // message, so a failure shows which case broke.
            int res = activity.getResources().getIdentifier(c[3], "string", activity.getPackageName());
            assertEquals(c[3], activity.getString(res), submit(d, c[0], c[1], c[2]));
        }
        assertEquals("abcd1234", AppConfig.getManagerPassword());
        // A successful change closes the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void eventListShowsTheStoredEnterEvent() {
        View v = openSettings().getView();
        // Entering the settings stored an event, so the list opened here is expected to show it as
        // its first item.
        click(v, R.id.bt_event_list);
        DevicesEventListFragment list = fragment(DevicesEventListFragment.class);
        ListView lv = list.getView().findViewById(R.id.lv_event);
        assertTrue(lv.getAdapter().getCount() > 0);
        assertTrue(lv.getAdapter().getItem(0).toString().contains("进入配置"));
    }

    @Test
    public void exitButtonAndLogoPasswordEndTheApp() throws Exception {
        DogLauncherHelper.getInstance().startCheck();
        View logo = activity.findViewById(R.id.iv_company_icon);
        // Ten clicks on the logo bring up a password dialog.
        for (int i = 0; i < 10; i++) click(logo.getRootView(), R.id.iv_company_icon);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("密码错误", submit(d, "nope"));
        // A wrong password leaves the watchdog check running.
        assertTrue(DogLauncherHelper.getInstance().isCheck());
        submit(d, "EXIT_PASSWORD_PLACEHOLDER");
        assertExited();

        // Killed-process and log records are cleared, and start() builds a new activity, so the
        // second exit path is checked from a clean state.
        ShadowProcess.clearKilledProcesses();
        ShadowLog.clear();
        start();
        DogLauncherHelper.getInstance().startCheck();
        click(openSettings().getView(), R.id.exeit_app);
        assertExited();
    }

    /**
     * An exit must stop the dog check, log the status-bar line under the zcapi tag, finish the
     * activity and kill this process.
     */
    private void assertExited() {
        assertFalse(DogLauncherHelper.getInstance().isCheck());
        assertTrue(ShadowLog.getLogsForTag("zcapi").stream().anyMatch(l -> l.msg.equals("status bar true")));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
