/*
 * Runs a kiosk main menu of three grid items and routes each tap into authentication, call-center
 * or password-gated settings screens. Self-service passage reads the cached door-open rule and
 * time check, then either opens MainAuthFragment, shows a non-business-hours prompt, or asks the
 * door controller for status and waits for the reply. A status query listens on RxBus with a 10 s
 * timeout on subRxHandler, while a mode-100 normal open waits for onNumalOpen with a 20 s timeout
 * on waitTimeHandler. All dialog handles live in fields that cancelAlldialog closes before a new
 * flow starts, and onDestroy drops the bus subscription and both handlers' pending work.
 */
package com.pririrex.tailbox.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.pririrex.avlibrary.tao.camera.camera1.FaceView;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.adapter.MainMenuAdapter;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.bean.MenuInfo;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.log.MainActionLogHalper;
import com.pririrex.tailbox.log.OperateLogHalper;
import com.pririrex.tailbox.mvp.persenter.MainMenuPersenter;
import com.pririrex.tailbox.ui.custom.AutoDismissDialogHelper;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.pririrex.tailbox.utils.DialogHelper;
import com.pririrex.tailbox.utils.DoubleClickHelper;
import com.kongzue.dialog.v3.MessageDialog;
import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;
import com.draratra.aland_public_module.helper.TimeCheckHelper;
import com.draratra.aland_public_module.plugs.AppUseingRecode;
import com.draratra.aland_public_module.types.CallCenterType;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultNumalOpenEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvpbaselibrary.basic.utils.ToastUtil;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.DialogUtils;
import com.draratra.utilslib.ui.ToastTools;

import io.reactivex.functions.Consumer;

public class MainMenuFragment extends BaseMainFragment<MainMenuPersenter> {

    @BindView(R.id.gv_main_menu)
    GridView mGridView;
    @BindView(R.id.fv_02)
    FaceView fv_02;

    /**
     * Built once in initData; MyItemClick switches on each item's id (0, 1, 2), not on its grid
     * position.
     */
    private MenuInfo[] menuInfos;
    private MainMenuAdapter mainMenuAdapter;
    /**
     * Set to null by cancelPasswordDialog, so onPasswordFailed can tell whether a password dialog
     * is still open and only reuse it in that case.
     */
    Dialog inputPasswordDialog;
    /**
     * Holds the view inflated by the latest showPasswordDialog; it is not cleared on cancel, so
     * callers also check that inputPasswordDialog is showing before touching it.
     */
    View passwordDialogView;
    @BindView(R.id.tv_camera_)
    SurfaceView tv_camera_;

    /**
     * No arguments are passed; all state is set up later in initData.
     */
    public static MainMenuFragment newInstant() {
        return new MainMenuFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_menu;
    }

    /**
     * Each handle is overwritten whenever its dialog is shown again; cancelAlldialog passes every
     * one of them to DialogUtils.cancelDialog, including ones never assigned.
     */
    private Dialog waitDoorStatus, doorOpen, unAuthDialog,pleaseWaitOpen ;
    /**
     * showAuthDoorStatus is filled by the 10 s status-query timeout, authDoorStatus by the
     * handling of an actual status reply.
     */
    private AlertDialog showAuthDoorStatus, authDoorStatus;

    /**
     * Every tap feeds the counter in checkStressClick; three taps close together start the stree
     * authentication path.
     */
    @OnClick(R.id.v_force_click)
    public void v_force_click() {
        checkStressClick();
    }

    @Override
    public void initData() {
        // The adapter is attached before the menus are given to it; the grid then shows the items
        // in the order myMenus returns them.
        mainMenuAdapter = new MainMenuAdapter(getActivity());
        mGridView.setAdapter(mainMenuAdapter);
        menuInfos = myMenus();
        mainMenuAdapter.setMenus(menuInfos);
        mGridView.setOnItemClickListener(new MyItemClick());

        // A failure in initSub is caught and printed, so the menu is still shown without it.
        try {
            getP().initSub();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called each time the fragment is shown again; it only acts while MainAuthFragment.test is
     * true.
     */
    private void test() {
        if (MainAuthFragment.test) {
            delyNextTest(1);
        }
    }


    /**
     * dely is in seconds and is multiplied by 1000 for delyRun, so delyNextTest(1) opens
     * MainAuthFragment with door_auth after 1000 ms, without any rule or door check.
     */
    private void delyNextTest(int dely) {
        //延迟测试操作流程
        RxUtils.delyRun(new Runnable() {
            @Override
            public void run() {
                MainActionLogHalper.INSTANCE.log("startNext");
                nextFragment(MainAuthFragment.newInstant(MainAuthFragment.door_auth), MainAuthFragment.class.getSimpleName(),
                        MainAuthFragment.class.getSimpleName());
            }
        }, dely * 1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the door status subscription and the pending open and status timeouts, so a late
        // reply or timeout cannot reach this destroyed fragment.
        RxBus.getBus().unSubscribe(this);
        waitTimeHandler.removeCallbacksAndMessages(null);
        subRxHandler.removeCallbacksAndMessages(null);
        mainMenuAdapter.destory();
    }

    /**
     * The first argument is the id that MyItemClick switches on; the icon and label come from
     * resources.
     */
    private MenuInfo[] myMenus() {
        return new MenuInfo[]{
                new MenuInfo(0, R.mipmap.menu_auth_, getString(R.string.menu_auth)),
                new MenuInfo(1, R.mipmap.menu_call_out, getString(R.string.menu_call_out)),
                new MenuInfo(2, R.mipmap.menu_system_manage, getString(R.string.menu_devices_manager))
        };

    }

    /**
     * The password dialog is dismissed first so it does not stay on screen above the settings
     * fragment.
     */
    public void onPasswordSuccess() {
        cancelPasswordDialog();
        nextFragment(SettingFragment.newInstant(), SettingFragment.class.getSimpleName(),
                SettingFragment.class.getSimpleName());
    }


    /**
     * Speaks the error prompt; if the dialog is still up, the input row hidden on confirm is shown
     * again so the user can retry, otherwise (for example after the 30 s auto-dismiss) all dialogs
     * are closed and a fresh password dialog opens.
     */
    public void onPasswordFailed() {
        MyLocalTTSUtils.getInstance().speakFLUSH("密码错误", null);
        if (Obj.notNULL(inputPasswordDialog) && inputPasswordDialog.isShowing()
                && Obj.notNULL(passwordDialogView)) {
            passwordDialogView.findViewById(R.id.rl_input_).setVisibility(View.VISIBLE);
        } else {
            cancelAlldialog();
            showPasswordDialog();
        }
    }


    /**
     * Handles the reply to sendDoorNormalOpen: it removes the 20 s timeout so that it cannot fire
     * later, closes the wait dialog, speaks the status message, and shows a success dialog only
     * for status 1, with any other status getting the failure dialog.
     */
    public void onNumalOpen(ResultNumalOpenEntity resultNumalOpenEntity) {
        OperateLogHalper.INSTANCE.log(" resultNumalOpenEntity " + resultNumalOpenEntity);
        waitTimeHandler.removeCallbacksAndMessages(null);
        cancelAlldialog();
        MyLocalTTSUtils.speakF(resultNumalOpenEntity.getStatusMsg());
        if (resultNumalOpenEntity.getStatus() == 1) {
            //开门成功
            AlertDialog alertDialog =
                    DialogHelper.showDoorOpen(getActivity(), resultNumalOpenEntity.getStatusMsg(), null, true);
            AutoDismissDialogHelper
                    .getInstance().autoDismissDialog(alertDialog).start();
        } else {
            AlertDialog alertDialog = DialogHelper.showDoorOpenFailed(getActivity(), resultNumalOpenEntity.getStatusMsg(), null);
            AutoDismissDialogHelper
                    .getInstance().autoDismissDialog(alertDialog).start();
        }

    }

    /**
     * Carries only the normal-open timeout runnable; it is cleared in onNumalOpen and in
     * onDestroy.
     */
    private Handler waitTimeHandler = new Handler(Looper.getMainLooper());

    public void onUiChange() {
        // Reapplies the background to the root view through the base class.
        super.setBg(mContextView);
    }

    /**
     * With stree false, a confirm in the dialog leads to non_operating_auth.
     */
    private void showNonBusinessDialog(TimeOpSetInfo isoNonOperating) {
        showNonBusinessDialog(isoNonOperating, false);
    }

    //非营业时间提示
    private void showNonBusinessDialog(TimeOpSetInfo isoNonOperating, boolean stree) {
        // The hint is spoken and shown in a dialog that cannot be cancelled by back or outside
        // taps; the negative button only closes it.
        String hint = getString(R.string.str_non_business_hours);
        MyLocalTTSUtils.speakF(hint);
        new AlertDialog.Builder(getContext()).setMessage(
                hint).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // stree true (reached from nextStreeAuth) selects stree_non_operating_auth,
                // otherwise non_operating_auth; isoNonOperating is passed on to the auth screen.
                goAuthFragment(stree ? MainAuthFragment.stree_non_operating_auth : MainAuthFragment.non_operating_auth, isoNonOperating);
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Holds the 10 s status-query timeout and the 100 ms delayed reply handling; it is cleared
     * before each new query, on the first reply, and in onDestroy.
     */
    Handler subRxHandler = new Handler(Looper.getMainLooper());

    /**
     * openRule is the rule TimeCheckHelper.checkRuls matched; getOpenMode() == 100 takes the
     * direct normal-open request, and any other mode queries door status first.
     */
    private void checkDoorStatus(ResultDoorOpenRule.OpenRule openRule) {

        // When AppConfig.isUse() is false no request is sent: mode 100 shows the unauth dialog and
        // speaks the prompt without closing other dialogs, while other modes close all dialogs and
        // show the unconnect dialog.
        if (!AppConfig.isUse()) {
            if (openRule.getOpenMode() == 100) {
                unAuthDialog = DialogHelper.showUnAuthDialog(getActivity());
                MyLocalTTSUtils.getInstance().speakFLUSH(getActivity().getString(R.string.device_un_connect_01));
            } else {
                cancelAlldialog();
                DialogHelper.showUnConnectDialog(getActivity());
            }
            return;
        }

        if (openRule.getOpenMode() == 100) {
            //非联动开门
            pleaseWaitOpen = DialogHelper.showPleaseWaitOpen(getActivity());
            //开始打开等待的Dialog
            AutoDismissDialogHelper.getInstance().autoDismissDialog(pleaseWaitOpen).start(20_000);
            // The timeout is posted before the request goes out, so a reply that arrives at once
            // still finds it for onNumalOpen to remove; if no reply comes, after 20 s it closes
            // the dialogs, speaks and toasts the timeout.
            waitTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelAlldialog();
                    MyLocalTTSUtils.getInstance().speakFLUSH("抱歉，请求开门超时.");
                    ToastTools.showShort(getActivity(), "抱歉，请求开门超时.");
                }
            }, 20_000);
            WebMessageHelper.getInstance().sendDoorNormalOpen();
        } else {
            // Clears any timeout or delayed reply handling left from an earlier query, so two
            // status timeouts never run at once.
            subRxHandler.removeCallbacksAndMessages(null);
            // With no cached UI info the linkage is null and the status query goes ahead; only the
            // exact string "0" skips the query and opens door_auth directly.
            String globalIsolationGateLinkage = Obj.isNULL(CacheConfig.getCacheUiInfo()) ? null : CacheConfig.getCacheUiInfo().getGlobalIsolationGateLinkage();
            if ("0".equals(globalIsolationGateLinkage)) {
                goAuthFragment(MainAuthFragment.door_auth);
                return;
            }
            // This wait dialog stays up until a reply or the timeout, and each of those paths
            // closes it through cancelAlldialog.
            waitDoorStatus = DialogHelper.showPleaseWait(getActivity());
            //开始监听回调
            RxBus.getInstanceBus()
                    .registerRxBus(this, ResultDoorOpenStatusEntity.class,
                            new Consumer<ResultDoorOpenStatusEntity>() {
                                @Override
                                public void accept(
                                        ResultDoorOpenStatusEntity doorOpenStatusEntity)
                                        throws Exception {
                                    Logger.e(doorOpenStatusEntity.toString());
                                    // Unsubscribing and removing the 10 s timeout here means only
                                    // the first reply is handled and the timeout dialog does not
                                    // also appear.
                                    RxBus.getBus().unSubscribe(MainMenuFragment.this);
                                    subRxHandler.removeCallbacksAndMessages(null);
                                    if (openRule.getOpenMode() == 100) {
                                        onDoorStatus(
                                                Obj.notNULL(doorOpenStatusEntity) && doorOpenStatusEntity.getControlStatus() == 2);
                                    } else {
                                        // Posting to subRxHandler runs onDoor on the main thread
                                        // 100 ms later, and onDestroy can still cancel it before
                                        // it runs.
                                        subRxHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onDoor(doorOpenStatusEntity);
                                            }
                                        }, 100);
                                    }
                                }

                                // Lock status 0 opens door_auth for control status 6, else shows
                                // the status dialog whose button opens door_auth; for a non-zero
                                // lock status, control -1 shows that same dialog, control 1 with
                                // lock not 4 opens door_auth, and everything else shows a dialog
                                // with a no-op button. Example: lock 4, control 1 shows code 4;
                                // lock 3, control 2 shows code 2; lock 3, control 5 shows -1.
                                private void onDoor(
                                        ResultDoorOpenStatusEntity doorOpenStatusEntity) {
                                    cancelAlldialog();
                                    if (doorOpenStatusEntity.getControlLuckStatus() == 0) {
                                        //门禁控制系统门锁可以开门
                                        if (doorOpenStatusEntity.getControlStatus() == 6) {
                                            goAuthFragment(MainAuthFragment.door_auth);
                                        } else {
                                            authDoorStatus = DialogHelper.showAuthDoorStatus(getActivity(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goAuthFragment(MainAuthFragment.door_auth);
                                                }
                                            }, doorOpenStatusEntity.getControlStatus());
                                        }
                                    } else {
                                        if (doorOpenStatusEntity.getControlStatus() == -1) {
                                            authDoorStatus = DialogHelper.showAuthDoorStatus(getActivity(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goAuthFragment(MainAuthFragment.door_auth);
                                                }
                                            }, doorOpenStatusEntity.getControlStatus());
                                        } else {
                                            if (doorOpenStatusEntity.getControlLuckStatus() != 4
                                                    && doorOpenStatusEntity.getControlStatus() == 1) {
                                                goAuthFragment(MainAuthFragment.door_auth);
                                            } else {
                                                //门禁控制系统，门锁不可以打开门
                                                authDoorStatus = DialogHelper.showAuthDoorStatus(getActivity(), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        //不可以操作
                                                    }
                                                }, doorOpenStatusEntity.getControlLuckStatus() == 4 ? 4 : doorOpenStatusEntity.getControlStatus() == 2 ? 2 : -1);
                                            }
                                        }
                                    }
                                    // The authDoorStatus handle is given a 5000 ms auto-dismiss.
                                    AutoDismissDialogHelper
                                            .getInstance().autoDismissDialog(authDoorStatus,
                                            5000);
                                }

                            });
            // The query goes out once the reply has a listener, so a quick reply is not lost.
            WebMessageHelper.getInstance().sendQueryDoorStatus();
            // If no reply arrives within 10 s, the bus subscription is dropped so a late reply is
            // ignored, the wait dialog is closed, and a status dialog with code -1 is shown whose
            // button still leads to door_auth, auto-dismissed with the helper's default.
            subRxHandler.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             RxBus.getBus().unSubscribe(MainMenuFragment.this);
                                             if (openRule.getOpenMode() == 100) {
                                                 onDoorStatus(false);
                                             } else {
                                                 cancelAlldialog();
                                                 showAuthDoorStatus =
                                                         DialogHelper.showAuthDoorStatus(getActivity(), new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View v) {
                                                                         goAuthFragment(MainAuthFragment.door_auth);
                                                                     }
                                                                 },
                                                                 -1);
                                                 AutoDismissDialogHelper.getInstance().autoDismissDialog(
                                                         showAuthDoorStatus).start();
                                             }
                                         }
                                     },
                    10_000); //10秒超时提醒
        }

    }

    /**
     * Closes the current dialogs, then true shows the door status dialog with code 2 in doorOpen
     * and false shows the unauth dialog.
     */
    private void onDoorStatus(boolean isSuccess) {
        cancelAlldialog();
        if (isSuccess) {
            //门禁控制系统 联动开门成功
            doorOpen = DialogHelper.showDoorStatus(getActivity(), null, 2);
        } else {
            //未通过权限验证
            unAuthDialog = DialogHelper.showUnAuthDialog(getActivity());
        }
    }

    /**
     * Unlike cancelPasswordDialog this leaves inputPasswordDialog non-null; the stress dialog in
     * the dialog field and the MessageDialogs are not covered here.
     */
    private void cancelAlldialog() {
        DialogUtils.cancelDialog(unAuthDialog);
        DialogUtils.cancelDialog(waitDoorStatus);
        DialogUtils.cancelDialog(doorOpen);
        DialogUtils.cancelDialog(showAuthDoorStatus);
        DialogUtils.cancelDialog(authDoorStatus);
        DialogUtils.cancelDialog(inputPasswordDialog);
        DialogUtils.cancelDialog(pleaseWaitOpen);
    }

    /**
     * Any earlier password dialog is dropped first so only one is open; the new one cannot be
     * cancelled by back or outside taps and is auto-dismissed after 30 s.
     */
    public void showPasswordDialog() {
        cancelPasswordDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        passwordDialogView =
                LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_password
                        , null);
        inputPasswordDialog = builder.
                setView(passwordDialogView)
                .setCancelable(false).create();
        inputPasswordDialog.show();
        ((TextView) passwordDialogView.findViewById(com.liys.dialoglib.R.id.tv_title)).setText(R.string.input_password);
        passwordDialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password only shows a toast and leaves the dialog as it is; nothing is
                // sent.
                String pw = ((EditText) passwordDialogView.findViewById(R.id.et_password)).getText().toString();
                if (TextUtils.isEmpty(pw)) {
                    ToastTools.showShort(getActivity(), getString(R.string.please_input_p));
                    return;
                }
                // The input row is hidden while the check runs, which blocks a second submit;
                // onPasswordFailed makes it visible again.
                passwordDialogView.findViewById(R.id.rl_input_).setVisibility(View.INVISIBLE);
                try {

                    // A failure while starting the check is only printed, and the input row then
                    // stays hidden until the dialog is closed.
                    getP().checkPassword(pw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        passwordDialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPasswordDialog();
            }
        });
        AutoDismissDialogHelper
                .getInstance()
                .autoDismissDialog(inputPasswordDialog, 30_000);
    }


    //取消
    public void cancelPasswordDialog() {
        // Works when no dialog was ever shown, and always resets the field so later checks see no
        // open password dialog.
        if (inputPasswordDialog != null && inputPasswordDialog.isShowing()) {
            inputPasswordDialog.dismiss();
        }
        inputPasswordDialog = null;
    }


    /**
     * Blocked with the unconnect dialog unless AppConfig.isUse() or App.isTest() is true;
     * otherwise it opens the call center in normal mode.
     */
    private void goCallCenter() {
        if (!AppConfig.isUse() && !App.isTest()) {
            DialogHelper.showUnConnectDialog(getActivity());
            return;
        }
        nextFragment(CallCenterFragment.newInstant(CallCenterType.normal),
                CallCenterFragment.class.getSimpleName(), CallCenterFragment.class.getSimpleName());
    }


    /**
     * Holds the stress dialog from showInputDialog; it is cancelled before a replacement is shown
     * and in both of its callbacks.
     */
    Dialog dialog;

    /**
     * Same connection guard as goCallCenter; this overload also hands isoNonOperating to
     * MainAuthFragment.newInstant.
     */
    public void goAuthFragment(int type, TimeOpSetInfo isoNonOperating) {
        if (!AppConfig.isUse() && !App.isTest()) {
            DialogHelper.showUnConnectDialog(getActivity());
            return;
        }
        nextFragment(MainAuthFragment.newInstant(type, isoNonOperating),
                MainAuthFragment.class.getSimpleName(), MainAuthFragment.class.getSimpleName());
    }

    /**
     * Same guard; opens MainAuthFragment with only the auth type.
     */
    public void goAuthFragment(int type) {
        if (!AppConfig.isUse() && !App.isTest()) {
            DialogHelper.showUnConnectDialog(getActivity());
            return;
        }
        nextFragment(MainAuthFragment.newInstant(type),
                MainAuthFragment.class.getSimpleName(), MainAuthFragment.class.getSimpleName());
    }

    private void systemSettings() {
        // Menu item 2 always goes through the password dialog; the settings screen opens only from
        // onPasswordSuccess.
        showPasswordDialog();
    }


    @Override
    protected String getHelperMessage() {
        return getString(R.string.str_helper_main);
    }

    @Override
    protected String getStepHintStr() {
        // If getCacheUiInfo() returns null the call throws, the exception is printed, and the hint
        // falls back to an empty string.
        try {
            return CacheConfig.getCacheUiInfo().getBannerTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the double-click guard, closes every dialog and calls updateUseIng(true);
        // showing calls updateUseIng() and runs the test hook.
        if (hidden) {
            DoubleClickHelper.reset();
            cancelAlldialog();
            AppUseingRecode.updateUseIng(true);
        } else {
            AppUseingRecode.updateUseIng();
            test();
        }
    }

    @OnClick(R.id.bt_00)
    public void bt_00() {
        // Each of these three buttons sends one request through WebMessageHelper: the door-open
        // rule, the UI data, or a heartbeat.
        WebMessageHelper.getInstance().pullDoorOpenRule();
    }

    @OnClick(R.id.bt_01)
    public void bt_01() {
        WebMessageHelper.getInstance().pullUiData();
    }

    @OnClick(R.id.bt_02)
    public void bt_02() {
        WebMessageHelper.getInstance().sendHeartBeat();
    }


    /**
     * Counts taps in the current run, and lastClick is the time of the previous tap; 0 means no
     * tap yet.
     */
    int clickCount = 0;
    long lastClick = 0L;

    //三次间隔不超过500毫秒的点击进入强制认证
    private void checkStressClick() {

        // Example: taps at 0, 300 and 700 ms give counts 1 then 2, and the third tap, 400 ms after
        // the second, calls nextStreeAuth and resets the count to 0; had the third come 600 ms
        // later the count would restart at 1.
        if (clickCount >= 2) {
            if (System.currentTimeMillis() - lastClick > 500) {
                clickCount = 1;
            } else {
                nextStreeAuth();
                clickCount = 0;
            }
        } else {
            if (lastClick == 0L) {
                clickCount = 1;
            } else {
                if (System.currentTimeMillis() - lastClick > 500) {
                    clickCount = 1;
                } else {
                    clickCount++;
                }
            }
        }
        // Updated on every tap, including the one that starts the stree path.
        lastClick = System.currentTimeMillis();
    }

    /**
     * Follows the same rule checks as menu item 0 but uses the stree auth types and never queries
     * door status.
     */
    private void nextStreeAuth() {
        ResultDoorOpenRule rule1 = CacheConfig.getOpenRule();
        ResultDoorOpenRule.OpenRule openRule = TimeCheckHelper.checkRuls(rule1);
        // With no cached rule a MessageDialog is shown and closed after 3 s if it is still
        // showing.
        if (Obj.isNULL(rule1)) {
            MessageDialog dialog =
                    MessageDialog.show((AppCompatActivity) getActivity(), "抱歉", getString(R.string.time_data_none)).setOkButton("确定");
            dialog.show();
            RxUtils.delyRun(() -> {
                if (dialog.isShow) {
                    dialog.doDismiss();
                }
            }, 3000);
            return;
        }
        // A null from checkRuls is handled as the non-business case; missing non-operating data is
        // reported by toast and speech and stops the flow.
        if (Obj.isNULL(openRule)) {
            //非营业时间
            TimeOpSetInfo isoNonOperating = rule1.getIsoNonOperating();
            if (Obj.isNULL(isoNonOperating)) {
                ToastTools.showLong(App.getContext(), "非营业时段数据异常，请联系管理员处理");
                MyLocalTTSUtils.speakF("非营业时段数据异常，请联系管理员处理");
                return;
            }
            // Only getWxgOpenarkWay() == 2 asks for confirmation through the non-business dialog;
            // any other value opens stree_door_auth directly.
            if (isoNonOperating.getWxgOpenarkWay() == 2) {
                showNonBusinessDialog(isoNonOperating, true);
            } else {
                goAuthFragment(MainAuthFragment.stree_door_auth);
            }
        } else {
            //自助营业
            goAuthFragment(MainAuthFragment.stree_door_auth);
        }
    }

    /**
     * Unlike the goAuthFragment guard there is no App.isTest() bypass here; success opens
     * door_auth, while failure and timeout only show a toast after closing the dialog.
     */
    private void showInputDialog() {
        DialogUtils.cancelDialog(dialog);
        if (!AppConfig.isUse()) {
            DialogHelper.showUnConnectDialog(getActivity());
            return;
        }
        dialog = DialogHelper.showStressDialog(getContext(), new DialogHelper.onStressCall() {
            @Override
            public void onStress(boolean success) {
                DialogUtils.cancelDialog(dialog);
                if (success) {
                    goAuthFragment(MainAuthFragment.door_auth);
                } else {
                    ToastTools.showShort(getContext(), "验证失败");
                }
            }

            @Override
            public void onTimeOut() {
                DialogUtils.cancelDialog(dialog);
                ToastTools.showShort(getContext(), "验证超时");
            }
        });
    }


    /**
     * Handles grid taps and rejects taps that DoubleClickHelper reports as too quick.
     */
    private class MyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (DoubleClickHelper.isDoubleClick()) {
                ToastUtil.shortShow("哇塞你手速太快了！");
                return;
            }
            // Closes any dialog left from a previous tap before starting the new flow.
            cancelAlldialog();
            switch (mainMenuAdapter.getItem(position).getId()) {
                case 0:
                    //自助通行
                    ResultDoorOpenRule rule1 = CacheConfig.getOpenRule();
                    ResultDoorOpenRule.OpenRule openRule = TimeCheckHelper.checkRuls(rule1);
                    // Same rule checks as nextStreeAuth, but a confirmed non-business prompt uses
                    // non_operating_auth and a direct path opens door_auth.
                    if (Obj.isNULL(rule1)) {
                        MessageDialog dialog =
                                MessageDialog.show((AppCompatActivity) getActivity(), "抱歉", getString(R.string.time_data_none)).setOkButton(
                                        "确定");
                        dialog.show();
                        RxUtils.delyRun(() -> {
                            if (dialog.isShow) {
                                dialog.doDismiss();
                            }
                        }, 3000);
                        return;
                    }
                    if (Obj.isNULL(openRule)) {
                        //非营业时间
                        TimeOpSetInfo isoNonOperating = rule1.getIsoNonOperating();
                        if (Obj.isNULL(isoNonOperating)) {
                            ToastTools.showLong(App.getContext(), "非营业时段数据异常，请联系管理员处理");
                            MyLocalTTSUtils.speakF("非营业时段数据异常，请联系管理员处理");
                            return;
                        }
                        if (isoNonOperating.getWxgOpenarkWay() == 2) {
                            showNonBusinessDialog(isoNonOperating);
                        } else {
                            goAuthFragment(MainAuthFragment.door_auth);
                        }
                    } else {
                        //自助营业
                        checkDoorStatus(openRule);
                    }
                    break;
                case 1:
                    goCallCenter();
                    break;
                case 2:
                    //系统设置
                    systemSettings();
                    break;
                default:
                    break;
            }
        }
    }
}
