/*
 * Runs one authentication page: initData opens the camera through the presenter, hands it the tag
 * and optional non-operating time set, then starts the countdown and the authentication. The
 * public callbacks show each outcome. Most of them close the previous dialog with cancelAllDialog,
 * keep the new one in msgDialog, set a short tick budget in time and restart the count, so the
 * page goes back by itself even if nobody taps. Leaving for the call center or settings stops the
 * count, closes dialogs and pauses camera and finger sensing before the next fragment is shown.
 */
package com.pririrex.tailbox.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.pririrex.avlibrary.tao.camera.camera1.FaceView;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.bean.eventbean.EventFilglerForbid;
import com.pririrex.tailbox.bean.eventbean.EventPasswordCount;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.pririrex.tailbox.utils.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;
import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import com.draratra.aland_public_module.types.CallCenterType;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.utils.Base64Util;
import com.draratra.utils.ToastTools;
import com.draratra.utilslib.data.Obj;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainAuthFragment extends BaseMainFragment<MainAuthPersenter> {

    public static boolean test;

    public static final int door_auth = 1;  //门禁验证
    public static final int setting_auth = 2;  //设置验证
    public static final int defend_auth = 3;
    public static final int reset_defend_auth = 4;
    public static final int non_operating_auth = 5;
    public static final int stree_door_auth = 6;
    public static final int stree_non_operating_auth = 7;

    @BindView(R.id.fv_02)
    FaceView faceView;
    @BindView(R.id.tv_camera_)
    SurfaceView tv_camera_;

    @BindView(R.id.bt_03)
    Button bt_03;

    @BindView(R.id.iv_finger_image)
    ImageView iv_finger_image;

    @BindView(R.id.iv_user_pic_01)
    ImageView iv_user_pic_01;
    @BindView(R.id.tv_name_01)
    TextView tv_name_01;
    @BindView(R.id.tv_user_01)
    TextView tv_user_01;
    @BindView(R.id.tv_number_01)
    TextView tv_number_01;
    @BindView(R.id.tv_mode_01)
    TextView tv_mode_01;

    @BindView(R.id.iv_user_pic_02)
    ImageView iv_user_pic_02;
    @BindView(R.id.tv_name_02)
    TextView tv_name_02;
    @BindView(R.id.tv_user_02)
    TextView tv_user_02;
    @BindView(R.id.tv_number_02)
    TextView tv_number_02;
    @BindView(R.id.tv_mode_02)
    TextView tv_mode_02;


    private AlertDialog msgDialog; //显示提示信息
    private ProgressDialog waitOpenDoorDialog; //显示等待开门
    /**
     * Remaining ticks. Each onTimeCount call takes one off, and reaching zero or below speaks text
     * and goes back. It starts at 90, and the result dialogs lower it to between 3 and 6.
     */
    private int time=90;
    /**
     * Spoken when the count runs out. Every result dialog sets it to an empty string, so only the
     * initial timeout has speech.
     */
    String text="验证超时";
    /**
     * Set only by the private constructor; a fragment built with the public no-arg constructor
     * keeps 0 here and has a null openRule and isoNonOperating.
     */
    private int tag;
    /**
     * Snapshot of the cached door-open rule, taken once at construction, so later changes to the
     * cache are not seen here.
     */
    private ResultDoorOpenRule openRule;
    /**
     * Given only by the two-argument newInstant and passed to the presenter together with tag in
     * initData.
     */
    TimeOpSetInfo isoNonOperating;

    /**
     * A 1x1 surface created in initView and passed to loadCamera as its third surface.
     */
    private SurfaceView irSurfaceView;

    public MainAuthFragment(){

    }
    private MainAuthFragment(int tag) {
        this.tag=tag;
        // Allows this page to be removed, as the base fragment uses that flag.
        setAllowRemove(true);
        openRule = CacheConfig.getOpenRule();
    }

    public static MainAuthFragment newInstant(int tag) {
        return new MainAuthFragment(tag);
    }
    /**
     * Same as the one-argument factory, but also stores the non-operating time set before initData
     * reads it.
     */
    public static Fragment newInstant(int tag, TimeOpSetInfo isoNonOperating){
        MainAuthFragment mainAuthFragment = new MainAuthFragment(tag);
        mainAuthFragment.isoNonOperating=isoNonOperating;
        return mainAuthFragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_page;
    }
    @Override
    public void initView(View view) {
        super.initView(view);

        // Keeps the camera preview surface above the window with a transparent pixel format, so
        // areas the camera does not draw stay see-through.
        tv_camera_.setZOrderOnTop(true);
        tv_camera_.getHolder().setFormat(PixelFormat.TRANSPARENT);
        tv_camera_.setZOrderMediaOverlay(false);

        // The 1x1 surface is added straight to the root view, so that root must be a ViewGroup or
        // the cast throws.
        irSurfaceView = new SurfaceView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
        irSurfaceView.setLayoutParams(params);
        ((ViewGroup) view).addView(irSurfaceView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initData() {
        Logger.e("initData");
       // The camera is loaded before the presenter gets the tag, so a camera failure, which is
       // caught inside, does not stop authentication from starting.
       initCamera();

        try {
            // setTag must come before timeCount and startAuth so both run for the right page type.
            // Any exception skips the rest of this block, but the test button visibility below is
            // still set.
            getP().setTag(tag,isoNonOperating);
            getP().timeCount();
            getP().startAuth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //读取测试按钮是否显示
        if (App.isTest()) {
            bt_03.setVisibility(View.VISIBLE);
        } else {
            bt_03.setVisibility(View.GONE);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initCamera(){
        //打开摄像头
        try {
            // Binds the preview surface, the face overlay and the hidden IR surface to the
            // presenter before the start is requested.
            getP().loadCamera(tv_camera_, faceView,irSurfaceView);
            getP().runOnUI(new Runnable() {
                @Override
                public void run() {
                    // Has its own catch because the runnable may run outside the surrounding try,
                    // where the outer catch would not see its exception.
                    try {
                        getP().startCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPause() {
        // Pausing only closes dialogs; the sensors are stopped by gooCall, gooSetting and
        // onHiddenChanged.
        super.onPause();
        Logger.e("onPause");
        cancelAllDialog();
    }

    @Override
    public void onDestroy() {
        cancelAllDialog();
        super.onDestroy();
    }

    @OnClick(R.id.bt_03)
    public void bt_03(){
        Gson gson=new Gson();
        BaseEntity<ResultFaceAuthEntity> baseEntity = gson.fromJson("{\"body\":{\"index\":0,\"userPic\":null,\"passCount\":1,\"results\":[{\"status\":1,\"mode\":2,\"userType\":2,\"number\":\"90006\",\"name\":\"tester\",\"rsultMsg\":\"已通过人脸验证\",\"rsultStr\":\"ee6e98d8f87c4cbdbfe696127767a4ac\"}]},\"code\":200,\"deviceCode\":null,\"msg\":null,\"msgType\":5,\"time\":1606342708175}",
                new TypeToken<BaseEntity<ResultFaceAuthEntity>>() {
                }.getType());
        RxBus.getInstanceBus();
        RxBus.post(baseEntity.getBody());
        BaseEntity<ResultFaceAuthEntity> baseEntity1 = gson.fromJson("{\"body\":{\"index\":0,\"userPic\":null,\"passCount\":1,\"results\":[{\"status\":1,\"mode\":2,\"userType\":1,\"number\":\"90007\",\"name\":\"tester\",\"rsultMsg\":\"已通过人脸验证\",\"rsultStr\":\"ee6e98d8f87c4cbdbfe696127767a4ac\"}]},\"code\":200,\"deviceCode\":null,\"msg\":null,\"msgType\":5,\"time\":1606342708175}",
                new TypeToken<BaseEntity<ResultFaceAuthEntity>>() {
                }.getType());
        RxBus.getInstanceBus();
        RxBus.post(baseEntity1.getBody());
        showWaitOpenDoor();
        // A Handler built with no arguments uses the looper of the click thread, which is the main
        // thread, so gooCall runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gooCall(0,"");
            }
        },2000);
    }

    @Override
    protected String getHelperMessage() {
        // The tag as decimal text, for example 3 gives "3".
        return tag + "";
    }

    @Override
    protected String getStepHintStr() {
        return getString(R.string.auth_page_str);
    }


    /**
     * Example: after showAuthError sets time to 6, the sixth call brings it to 0, so text, now
     * empty, is spoken and the page goes back.
     */
    public void onTimeCount() {
        time--;
        if(time<=0){
            MyLocalTTSUtils.speakF(text);
            goBack();
        }
    }

    /**
     * Unlike the other result dialogs, this one stops the count instead of restarting it. The time
     * of 5 set here only takes effect if the count is started again, and the dialog button goes
     * back.
     */
    public void onRuleIsNull() {
        DialogHelper.showTimerFrameRuleIsNull(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        time = 5;
        text="";
        try {
            getP().stopCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the remaining ticks outright; it does not add to them.
     */
    public void updataTimeCount(int time){
        this.time=time;
    }

    public void onFingerBitMap(final Bitmap bitmap) {
        try {
            getP().runOnUI(new Runnable() {
                @Override
                public void run() {
                    // The view may be unbound by the time the posted runnable runs, so a null view
                    // is ignored. A null bitmap shows the placeholder finger image instead.
                    if(iv_finger_image==null){return;}
                    if(bitmap==null){
                        iv_finger_image.setImageResource(R.mipmap.bg_flinger);
                    }else {
                        iv_finger_image.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by showPasswordDialog and never cleared here, so onTimeOut treats every timeout after
     * the first password dialog as a password timeout.
     */
    View passwordDialogView;

    /**
     * Opens a password dialog that cannot be cancelled. Confirm with empty text only shows a
     * toast. Otherwise the password goes to the presenter and the input area is hidden until
     * onPasswordError or onTimeOut shows it again with the field cleared.
     */
    public void showPasswordDialog(final ResultAuthEntity authResult) {
        cancelAllDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        passwordDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_password, null);
        msgDialog = builder.setView(passwordDialogView).setCancelable(false).create();
        msgDialog.show();
        passwordDialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((EditText) passwordDialogView.findViewById(R.id.et_password))
                        .getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastTools.showShort(getActivity(), getString(R.string.please_input_p));
                    return;
                }
                try {
                    getP().inputPassword(authResult, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                passwordDialogView.findViewById(R.id.rl_input_).setVisibility(View.INVISIBLE);
            }
        });
        passwordDialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes back before dismissing the dialog.
                goBack();
                cancelAllDialog();
            }
        });
    }

    /**
     * Speaks the message with flush, replaces any dialog with the error dialog, and gives the page
     * 6 more ticks before it goes back by itself.
     */
    public void showAuthError(String msg) {
        try {
            MyLocalTTSUtils.getInstance().speakFLUSH(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelAllDialog();
        msgDialog = DialogHelper.showAuthErrorDialog(getActivity(), msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        time = 6;
        text="";
        try {
            getP().timeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs showPasswordDialog to have run first; otherwise passwordDialogView is null and this
     * throws.
     */
    public void onPasswordError() {
        passwordDialogView.findViewById(R.id.rl_input_).setVisibility(View.VISIBLE);
        ((EditText) passwordDialogView.findViewById(R.id.et_password)).setText("");
    }

    /**
     * Type 2 opens the call center in non-operating mode; any other type, such as 0 from the test
     * button, opens the normal call center. The count, sensors and dialogs are stopped before
     * navigating.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void gooCall(int type,String estateId) {
        try {
            getP().stopCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSensor();
        cancelAllDialog();
        nextFragment(CallCenterFragment.newInstant(type == 2 ? CallCenterType.nonOperatingCall : CallCenterType.callCenter,estateId),
                CallCenterFragment.class.getSimpleName(), CallCenterFragment.class.getSimpleName());
    }

    /**
     * This dialog is not stored in msgDialog, so cancelAllDialog cannot close it. Both its button
     * and its dismissal go back, and the countdown is left unchanged.
     */
    public void showUnAllowOpen() {
        DialogHelper.showUnAllowOpenDoor(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                goBack();
            }
        });
    }

    /**
     * The button goes back only when the door opened. When it did not, the 6-tick count restarted
     * below ends the page.
     */
    public void showDoorOpen(final boolean open, String msg) {
        cancelAllDialog();
        msgDialog = DialogHelper.showDoorOpen(getActivity(), msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {//开门
                    goBack();
                }
            }
        }, open);
        time = 6;
        text="";
        try {
            getP().timeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void gooSetting() {
        try {
            getP().stopCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelAllDialog();
        stopSensor();
        nextFragment(SettingFragment.newInstant(),
                SettingFragment.class.getSimpleName(), SettingFragment.class.getSimpleName());
    }

    /**
     * If pauseCamera throws, stopFinger is skipped because both share one try.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void stopSensor() {
        try {
            getP().pauseCamera();
            getP().stopFinger();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks the waiting prompt, then shows a progress dialog that cannot be cancelled and whose
     * only button goes back. The countdown is not reset here.
     */
    public void showWaitOpenDoor() {
        MyLocalTTSUtils.getInstance().speakFLUSH(getString(R.string.auth_conplete_please_waite), null);
        cancelAllDialog();

        waitOpenDoorDialog = new ProgressDialog(getActivity());
        waitOpenDoorDialog.setCancelable(false);
        waitOpenDoorDialog.setMessage(getString(R.string.auth_conplete_please_waite));

        waitOpenDoorDialog.setButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goBack();
            }
        });
        waitOpenDoorDialog.show();
    }

    /**
     * Accepts null and dismisses only a dialog that is still showing.
     */
    public void cancelDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Covers only the two tracked fields; dialogs not assigned to them stay open.
     */
    public void cancelAllDialog() {
        cancelDialog(msgDialog);
        cancelDialog(waitOpenDoorDialog);
    }

    /**
     * Without a password dialog, the page goes back and reports an authentication timeout. With
     * one, the page stays, the input area is shown again with a cleared field, and a password
     * timeout is reported. Both cases show a toast and speak the message.
     */
    public void onTimeOut() {
        String msg;
        if (Obj.isNULL(passwordDialogView)) {
            goBack();
            msg = "验证超时，请重新验证.";
        } else {
            passwordDialogView.findViewById(R.id.rl_input_).setVisibility(View.VISIBLE);
            ((EditText) passwordDialogView.findViewById(R.id.et_password)).setText("");
            msg = "验证密码超时，请重新输入.";
        }
        ToastTools.showShort(getContext(), msg);
        MyLocalTTSUtils.getInstance().speakFLUSH(msg);
    }

    /**
     * Shows at most the first two entries (indices 0 and 1). For example, three passed users fill
     * both panels and the third is not shown, and an empty list changes nothing. The first
     * argument is not read.
     */
    public void onUserPass(UserAuthPassBean authPassBean, List<UserAuthPassBean> passAllow) {
        for (int i = 0; i < passAllow.size() && i <= 1; i++) {
            showInfo(passAllow.get(i), i);
            //显示 用户，num
        }
    }

    /**
     * Takes the face result first, then fingerprint, then password, and returns if all are null. A
     * picture that fails to decode leaves the old image in place. The first entry of getResults
     * must exist, and indices other than 0 and 1 change nothing.
     */
    private void showInfo(UserAuthPassBean userAuthPassBean, int index) {
        ResultAuthEntity resultAuthEntity = userAuthPassBean.getFaceAuthEntity();
        if (resultAuthEntity == null) {
            resultAuthEntity = userAuthPassBean.getFingerAuthEntity();
        }
        if (resultAuthEntity == null) {
            resultAuthEntity = userAuthPassBean.getPasswordAuthEntity();
        }
        if (resultAuthEntity == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            byte[] base64Decode = Base64Util.decode(resultAuthEntity.getUserPic());
            bitmap = BitmapFactory.decodeByteArray(base64Decode, 0, base64Decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResultAuthEntity.AuthEntity authEntity = resultAuthEntity.getResults().get(0);
        switch (index) {
            case 0:
                if (!Obj.isNULL(bitmap)) {
                    iv_user_pic_01.setImageBitmap(bitmap);
                }
                tv_name_01.setText(getString(R.string.text_name) + authEntity.getName());
                tv_number_01.setText(getString(R.string.text_number) + authEntity.getNumber());
                tv_user_01.setText(getString(R.string.text_user) + getTypeString(authEntity.getUserType()));
                tv_mode_01.setText(getString(R.string.text_auth) + getModeString(authEntity.getMode()));
                break;
            case 1:
                if (!Obj.isNULL(bitmap)) {
                    iv_user_pic_02.setImageBitmap(bitmap);
                }
                tv_name_02.setText(getString(R.string.text_name) + authEntity.getName());
                tv_number_02.setText(getString(R.string.text_number) + authEntity.getNumber());
                tv_user_02.setText(getString(R.string.text_user) + getTypeString(authEntity.getUserType()));
                tv_mode_02.setText(getString(R.string.text_auth) + getModeString(authEntity.getMode()));
                break;
        }

    }

    /**
     * Maps mode codes 1 to 7 to display labels. Any other code gives an empty label, so the row
     * shows only its prefix.
     */
    private String getModeString(int mode) {
        String modeStr = "";
        switch (mode) {
            case 1:
                modeStr = "人脸或指纹验证";
                break;
            case 2:
                modeStr = "人脸验证";
                break;
            case 3:
                modeStr = "人脸+指纹验证";
                break;
            case 4:
                modeStr = "人脸+密码验证";
                break;
            case 5:
                modeStr = "指纹验证";
                break;
            case 6:
                modeStr = "指纹+密码验证";
                break;
            case 7:
                modeStr = "人脸+指纹+密码验证";
                break;
        }
        return modeStr;
    }

    /**
     * Maps user type codes 1 to 4 to role labels. Other codes give an empty label.
     */
    private String getTypeString(int userType) {
        String typeStr = "";
        switch (userType) {
            case 1:
                typeStr = "超级管理员";
                break;
            case 2:
                typeStr = "管理员";
                break;
            case 3:
                typeStr = "柜员";
                break;
            case 4:
                typeStr = "管库员";
                break;
        }
        return typeStr;
    }

    /**
     * Shown when the rule changes. Its button goes back, and otherwise the page returns after 5
     * ticks.
     */
    public void onNewRule() {
        cancelAllDialog();
        msgDialog = DialogHelper.showAuthRuleChangDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        time = 5;
        text="";
        try {
            getP().timeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            cancelAllDialog();
            stopSensor();
        }
    }

    public void onFingerErrorMore() {
        cancelAllDialog();

        // The button listener does nothing, so the page goes back through the dismiss listener
        // below or when the 5-tick count runs out.
        msgDialog = DialogHelper.showFinglerMoreError(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // goBack and the event are posted to the handler, so they run after the dismissal finishes
        // rather than inside the dismiss callback. Only a dismissal on the showing page, not one
        // by cancelAllDialog on pause, destroy or a newer dialog, goes back; the event always goes.
        msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //更新指纹禁止状态
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed() && dialog == msgDialog) goBack();
                        // This event goes through RxBus, while hidePassWord posts its event on the
                        // default EventBus, so each subscriber must listen on the matching bus.
                        RxBus.post(new EventFilglerForbid());
                    }
                });
            }
        });
        time = 5;
        text="";
        try {
            getP().timeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as onFingerErrorMore, but for too many PIN errors. It posts
     * EventPasswordCount after the dialog is dismissed and goes back only under the same resumed
     * and current-dialog check.
     */
    public void hidePassWord() {
        cancelAllDialog();

        msgDialog = DialogHelper.showPinMoreError(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed() && dialog == msgDialog) goBack();
                        //更新pin禁止状态
                        EventBus.getDefault().post(new EventPasswordCount());
                    }
                });
            }
        });
        time = 5;
        text="";
        try {
            getP().timeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //无效用户
    public void onUnVaildUser() {
        // Uses the shortest budget, 3 ticks, before the page returns unless the button is tapped
        // first.
        cancelAllDialog();
        msgDialog = DialogHelper.showUnvaildUser(getActivity(), "人员信息无效，请重新验证", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        time = 3;
        text="";
        try {
            getP().timeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
