/*
 * Main screen: it places the title, menu and bottom fragments and registers its root view with
 * AutoCloseScreenHelper. It then takes the user through permissions before calling the presenter's
 * checkFaceActive. initPers first requires the draw-over-other-apps setting, then checks the
 * runtime list. Each missing grant opens the settings screen or the request dialog, and the result
 * handlers rerun initPers after one second until everything is granted. A back press acts only
 * when extra fragments are active and is passed to the menu fragment. The testNN methods log state
 * or send commands through WebMessageHelper.
 */
package com.pririrex.tailbox.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.bean.eventbean.EventWebHostChange;
import com.pririrex.tailbox.helper.FinglerCountHelper;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.log.MainActionLogHalper;
import com.pririrex.tailbox.mvp.persenter.MainActivityPersenter;
import com.pririrex.tailbox.screen.AutoCloseScreenHelper;
import com.pririrex.tailbox.ui.fragment.BottomNavFragment;
import com.pririrex.tailbox.ui.fragment.MenuGroupFragment;
import com.pririrex.tailbox.ui.fragment.TopTitelFragment;
import com.pririrex.tailbox.utils.FragmentUtils;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.mvp.base.BaseActivity;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.FragmentTools;
import com.draratra.utilslib.ui.ToastTools;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity<MainActivityPersenter> {
    @BindView(R.id.fr_titel)
    View titel;
    @BindView(R.id.tv_test_status)
    TextView tv_test_status;
    @BindView(R.id.fr_main)
    View main;
    @BindView(R.id.fr_bottom)
    View bottom;
    /**
     * Static container id for the central fragment area, readable without an activity instance.
     */
    public static int mainContanrId = R.id.fr_main;


    @Override
    public boolean showTitel() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        // The root view is searched for a MyClickGroup whose touches keep the screen awake and
        // reopen it.
        AutoCloseScreenHelper.getInstance().addMonitorView(view);

    }

    @Override
    public void initData() {
        // Fragments are placed first, so the layout is filled even while the permission flow is
        // still waiting.
        showTopAndBottomFragment();
        initPers();
        MainActionLogHalper.INSTANCE.log("begin");

    }


    /**
     * Every entry must be granted before checkFaceActive runs. Normal permissions such as INTERNET
     * are granted at install, so only dangerous ones such as camera, location and audio lead to a
     * prompt.
     */
    private String pers[] = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
    };

    private void initPers() {

        // Below API 23 there are no runtime permissions or overlay setting, so the presenter is
        // called directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // The overlay setting is handled on its own; the runtime permissions are checked only
            // on the retry scheduled from onActivityResult.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Request code 1002 routes the settings screen's return to onActivityResult.
                startActivityForResult(intent, 1002);
                ToastTools.showShort(this, "请允许应用显示");
                return;
            }

            boolean granted = true;
            // Stops at the first permission not granted; one missing entry is enough to request
            // the whole list again.
            for (String per : pers) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), per) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                try {
                    getP().checkFaceActive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Asks for the full list, including entries already granted; the answer arrives in
                // onRequestPermissionsResult under code 1001.
                ActivityCompat.requestPermissions(this, pers, 1001);
            }
        } else {
            try {
                getP().checkFaceActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startTestWebsocket() {
        RxUtils.toSubscribe(Observable.interval(100, TimeUnit.MILLISECONDS), new BaseObserver<Long>() {
            @Override
            protected void accept(Long aLong) {
                EventBus.getDefault().post(new EventWebHostChange());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The retry is scheduled whether or not the overlay was allowed, so initPers keeps
        // reopening the settings screen until it is.
        if (requestCode == 1002) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastTools.showShort(this, "请允许应用显示");
                }
                delyRequestPer(1000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults leaves granted true.
        if (requestCode == 1001) {
            boolean granted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {

                } else {
                    granted = false;
                    break;
                }
            }
            // Any denial leads back to initPers after a second, which asks again; there is no
            // limit on the number of rounds.
            if (granted) {
                try {
                    getP().checkFaceActive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delyRequestPer(1000);
            }
        }
    }

    /**
     * Shows a toast, then reruns initPers after time milliseconds on a Handler bound to the
     * calling thread's Looper. Both result handlers call it with 1000.
     */
    private void delyRequestPer(int time) {
        ToastTools.showShort(this, "请授予权限");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPers();
            }
        }, time);
    }


    /**
     * Each call replaces all three containers, main first, with fresh fragment instances.
     */
    private void showTopAndBottomFragment() {
        TopTitelFragment topTitelFragment = TopTitelFragment.newInstant();
        BottomNavFragment bottomNavFragment = BottomNavFragment.newInstant();
        MenuGroupFragment menuGroupFragment = MenuGroupFragment.newInstant();
        FragmentTools.replaceFragment(this, menuGroupFragment, main.getId());
        FragmentTools.replaceFragment(this, topTitelFragment, titel.getId());
        FragmentTools.replaceFragment(this, bottomNavFragment, bottom.getId());
    }


    @Override
    public boolean noActionBar() {
        return true;
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

    private AlertDialog luckDialog;

    public void test01(View view) {
        // Logs whether FinglerCountHelper is usable and its remaining time, converted from
        // milliseconds to seconds by dividing by 1000.
        Logger.e("  是否可用 " + FinglerCountHelper.getInstance().isUse() + "  限制时长 " + FinglerCountHelper.getInstance().surplusTime() / 1000L);
    }

    public void test03(View view) {
        // Passes the current time and 5 × 60 × 1000 = 300000 ms to sendIsoPrepereReboot.
        WebMessageHelper.getInstance().sendIsoPrepereReboot(System.currentTimeMillis(), 5 * 60 * 1000);
    }

    public void test04(View view) {
        Logger.e("  布防测试 ");
        WebMessageHelper.getInstance().requestDeployment(10L);
    }

    public void test05(View view) {
        Logger.e("  撤防测试 ");
        WebMessageHelper.getInstance().requestResetDeployment();
    }

    public void test06(View view) {
        Logger.e("  布防状态查询 ");
        WebMessageHelper.getInstance().requestDeploymentStatusQuery();
    }

    private void testTop() {
    }

    private void testBottom() {
        try {
            BottomNavFragment bottomNavFragment = FragmentTools.findFragmentByClass(this, BottomNavFragment.class);
            if (Obj.isNULL(bottomNavFragment)) {
                return;
            }
            bottomNavFragment.showWarinng("我是警报来了 12345");
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomNavFragment.hideWaring();
                    bottomNavFragment.setTempAndHumidity("20.1", "10");
                }
            }, 2000);
            bottomNavFragment.setTempAndHumidity("63.51", "70");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.e("onDestroy");
        // Clears AppConfig's dog-open flag before the base class tears the activity down.
        AppConfig.setDogOpen(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        //判断是菜单 界面是否 在子界面
        List<Fragment> fragmentList = FragmentUtils.getActiveList(getSupportFragmentManager());
        // Only when more than four fragments are active is back passed to
        // MenuGroupFragment.goBack. Otherwise the press is ignored, because
        // super.onBackPressedSupport is never called and the activity is not finished.
        if (fragmentList.size() > 4) {
            try {
                FragmentTools.findFragmentByClass(this, MenuGroupFragment.class).goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
