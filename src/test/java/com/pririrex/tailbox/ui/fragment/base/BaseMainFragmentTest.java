package com.pririrex.tailbox.ui.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.utilslib.ui.FragmentTools;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.mvp.persenter.BottomNavPersenter;
import com.pririrex.tailbox.mvp.persenter.MainActivityPersenter;
import com.pririrex.tailbox.mvp.persenter.MainMenuPersenter;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex.tailbox.ui.fragment.BottomNavFragment;
import com.pririrex.tailbox.ui.fragment.MainBoxManagerFragment;
import com.pririrex.tailbox.ui.fragment.MainMenuFragment;
import com.pririrex.tailbox.utils.FragmentUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;

/**
 * The main screen on the MVP framework: presenters made from the generic parameters and attached
 * (the bottom bar's to its inner view), ButterKnife bindings, the sticky "bars ready" events
 * reaching the menu's presenter, RxBus UI data handled on the main thread, the page stack and
 * the back key, and the presenters let go when the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMainFragmentTest {

    @Test
    public void mainScreenRunsOnTheFramework() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();

        MainActivityPersenter activityP = activity.getP();
        assertSame(activity, activityP.getV());
        BottomNavFragment bottom = FragmentTools.findFragmentByClass(activity, BottomNavFragment.class);
        BottomNavPersenter bottomP = bottom.getP();
        assertSame(bottom.getLifecycle(), bottomP.getLifecycle());
        assertTrue(EventBus.getDefault().isRegistered(bottomP));
        MainMenuFragment menu = (MainMenuFragment) fm.findFragmentByTag("0");
        MainMenuPersenter menuP = menu.getP();
        assertSame(menu, menuP.getV());

        // the bottom bar posted its sticky event before the menu's presenter existed
        TextView helper = activity.findViewById(R.id.tv_bottom_helper);
        assertEquals(activity.getString(R.string.str_helper_main), helper.getText().toString());

        // UI data from the websocket thread: title text and the menu page's background (skin 9)
        ResultUiEntity ui = new ResultUiEntity();
        ui.setDeviceName("网点 7");
        ResultUiEntity.Skin skin = new ResultUiEntity.Skin();
        skin.setLocation(9);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        skin.setImageData(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        ui.getSkins().add(skin);
        Thread socket = new Thread(() -> RxBus.post(ui));
        socket.start();
        socket.join();
        TextView branch = activity.findViewById(R.id.tv_branch_name);
        assertFalse("网点 7".contentEquals(branch.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网点 7", branch.getText().toString());
        assertTrue(menu.getView().getBackground() instanceof BitmapDrawable);

        // a page above the menu: the back key closes it and the menu's helper text comes back
        MainBoxManagerFragment box = new MainBoxManagerFragment();
        menu.nextFragment(box, "MainBoxManagerFragment", "box");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isHidden());
        assertSame(box, menu.getLastFragment());
        box.setHelperMessage();
        assertEquals("", helper.getText().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, FragmentUtils.getActiveList(fm).size());
        assertFalse(menu.isHidden());
        assertEquals(activity.getString(R.string.str_helper_main), helper.getText().toString());

        controller.destroy();
        assertNull(activityP.getV());
        assertFalse(EventBus.getDefault().isRegistered(bottomP));
        assertFalse(EventBus.getDefault().isRegistered(menuP));
    }
}
