/*
 * Runs one authentication session on a screen. It opens two cameras, starts whichever fingerprint
 * reader the configuration selects, and builds an OnceManagerAuthMoudle from the current open
 * rule. When authentication passes, it sends a check-auth or open-door message, and the tag set
 * through setTag decides which. Server replies arrive on the RxBus subscriptions that startAuth
 * registers, and each one is routed to the MainAuthFragment view. The expected order is setTag,
 * then loadCamera, then startAuth, because matchRuleMoudle hands the module whatever camera
 * helpers exist at that moment and pushAuthResult reads tag and isoNonOperating; dettachView
 * releases cameras, reader and subscriptions.
 */
package com.pririrex.tailbox.mvp.persenter;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.avlibrary.tao.camera.camera1.FaceView;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.bean.eventbean.EventAuthDefend;
import com.pririrex.tailbox.callback.OnAuthCallback;
import com.pririrex.tailbox.callback.OnFinglerCountCall;
import com.pririrex.tailbox.db.RbFingerInfoDao;
import com.pririrex.tailbox.helper.FinglerCountHelper;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.log.FingerLogHelper;
import com.pririrex.tailbox.log.MainActionLogHalper;
import com.pririrex.tailbox.log.OperateLogHalper;
import com.pririrex.tailbox.mvp.contract.BaseAuthMoudle;
import com.pririrex.tailbox.mvp.moudle.OnceManagerAuthMoudle;
import com.pririrex.tailbox.mvp.persenter.base.ManBasePersenter;
import com.pririrex.tailbox.ui.fragment.MainAuthFragment;
import com.pririrex.tailbox.utils.SortStringUtils;
import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.devices.finger.RbFinglerHelper;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.helper.TimeCheckHelper;
import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventNewRule;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.aland_public_module.web_entity.ResultAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultCheckAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultOpenDoorEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.biofinglerlibrary.BioVenHelper;
import com.draratra.biofinglerlibrary.IOperate;
import com.draratra.biofinglerlibrary.call.MatcherFinglerCall;
import com.draratra.biofinglerlibrary.date.BioFinglerInfo;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Base64Util;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.ToastTools;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The view is a MainAuthFragment and the model slot is filled by setM in matchRuleMoudle, which
 * installs a fresh OnceManagerAuthMoudle on every startAuth.
 */
public class MainAuthPersenter extends ManBasePersenter<MainAuthFragment, BaseAuthMoudle> {

    /**
     * The main camera, the only one given the FaceView overlay. It stays null until loadCamera
     * runs. releaseCamera nulls it, but pauseCamera keeps the reference so startCamera can resume
     * preview on the same helper.
     */
    private CameraHelper cameraHelper;
    /**
     * The second camera, with no face overlay. loadCamera always points it the opposite way from
     * cameraHelper.
     */
    private CameraHelper cameraHelper2;
    private FingerHelper fingerHelper;
    /**
     * The module built by the latest startAuth. onEventNewRule pushes a newly matched open rule
     * into it.
     */
    private OnceManagerAuthMoudle authMoudle;

    private boolean pauseFinger = false;
    /**
     * Auth mode constant from MainAuthFragment. It decides which message pushAuthResult sends, how
     * a successful ResultCheckAuthEntity is routed, and, through isAuthStree, the flag sent with
     * fingerprint and password data.
     */
    public int tag;
    /**
     * Read only by pushAuthResult for the two non-operating tags, where getWxgOpenarkWay() == 2
     * picks check-auth over open-door. setTag has to supply it whenever one of those tags is used,
     * because it is dereferenced without a null check.
     */
    public TimeOpSetInfo isoNonOperating;
    /**
     * Handle of the running bio-vein match. It is cancelled before a new one starts and in
     * stopFinger, so at most one match is live.
     */
    private IOperate matchFingler;

    public MainAuthPersenter() {
        // countHelper is already set here: Java runs field initializers before the constructor
        // body, even though the field is declared at the end of the class.
        countHelper.setOnFinglerCountCall(new OnFinglerCountCall() {
            @Override
            public void onAstrict(long time) {
                Logger.e(" 开始限制使用验证 " + time);
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getV().onFingerErrorMore();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                stopFinger();
            }

            @Override
            public void onforbid(long time) {
                Logger.e(" onforbid " + time);
            }
        });
    }

    @Override
    protected void prepareSetHelper() {
        // Every getV() call in this class sits in a try/catch, so an exception from the view is
        // printed and never reaches the caller or the Rx stream.
        try {
            getV().setHelperMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareSetTitel() {
        try {
            getV().changeTopBranch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void loadCamera(SurfaceView surfaceView, FaceView faceView, SurfaceView surfaceView2) {
        // Each helper is created only if still null, so a repeated call keeps the existing
        // cameras. If isSwitchCamera is true, the main camera is front-facing and the second is
        // back-facing; if false, the other way round.
        if (cameraHelper == null)
            cameraHelper = new CameraHelper(surfaceView, faceView, AppConfig.isSwitchCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (cameraHelper2 == null)
            if (AppConfig.isSwitchCamera())
                cameraHelper2 = new CameraHelper(surfaceView2, null, Camera.CameraInfo.CAMERA_FACING_BACK);
            else cameraHelper2 = new CameraHelper(surfaceView2, null, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void dettachView() {
        // Teardown order: base detach, then cameras, then reader, then RxBus subscriptions, then a
        // fresh pull of the door open rule.
        super.dettachView();
        releaseCamera();
        stopFinger();
        RxBus.getBus().unSubscribe(this);

        WebMessageHelper.getInstance().pullDoorOpenRule();

        // Detaches this presenter from the shared FinglerCountHelper singleton so a later
        // restriction no longer calls into a detached view.
        countHelper.setOnFinglerCountCall(null);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void releaseCamera() {
        if (cameraHelper != null)
            cameraHelper.release();
        cameraHelper = null;

        if (cameraHelper2 != null)
            cameraHelper2.release();
        cameraHelper2 = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void pauseCamera() {
        if (cameraHelper != null)
            cameraHelper.release();
        if (cameraHelper2 != null)
            cameraHelper2.release();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startCamera() {
        if (cameraHelper != null)
            cameraHelper.perview();
        if (cameraHelper2 != null)
            cameraHelper2.perview();
    }

    /**
     * Does nothing if there is no view or if getV() throws. Otherwise it dispatches on the
     * configured reader type; a type without a case below starts nothing.
     */
    public void startFlashFlinger() {
        try {
            MainActionLogHalper.INSTANCE.log("startFlashFlinger " + getV());
            if (Obj.isNULL(getV())) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FinglerType type = FinglerType.type(AppConfig.getFinglerType());
        switch (type) {

            case fingler:
                firstFingler();
                break;

            case bio_fingler:
                bioFingler();
                break;

            case sy_fingler:
            case new_fingler:
                rb_syFingler();
                break;

        }
    }

    private void bioFingler() {
        // The previous match is cancelled first, so a second startFlashFlinger never leaves two
        // bio matches running.
        if (matchFingler != null) matchFingler.cancel();

        matchFingler = BioVenHelper.getInstance().startMatchFingler(new MyBioMatcherCall());
    }

    /**
     * Throttles matched vein templates before they are uploaded. fingerIndex is a per-callback
     * sequence number starting at 0, and fingerTime is the minimum gap in milliseconds between
     * sends.
     */
    private class MyBioMatcherCall implements MatcherFinglerCall {

        private boolean isPrepareFinger = false;
        private int fingerIndex = 0;
        private long fingerSendTime = 0;
        long fingerTime = 1000;

        @Override
        public void onMatcher(boolean isAllow, byte[] bytes, BioFinglerInfo finglerInfo) {
            try {
                // A null array throws on .length; the exception is caught here, so the null check
                // below still returns cleanly.
                Logger.e("onMatcher " + bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bytes == null || bytes.length == 0) return;

            // Example with fingerTime 1000: after a send at t=10000 ms, a match at 10400 gives 400
            // < 1000 and is dropped, while one at 11000 gives 1000, which is not < 1000, and is
            // sent.
            if (unAllow()) return;

            // sendFinger resets this flag synchronously, so between calls on one thread the time
            // gap alone does the throttling.
            isPrepareFinger = true;
            sendFinger(bytes);
        }

        private void sendFinger(byte[] bytes) {
            // The post-increment sends the current index and then advances it, so the first upload
            // carries 0, the next 1, and so on.
            WebMessageHelper.getInstance().sendFingerData(isAuthStree(), Base64Util.encode(bytes), FinglerType.bio_fingler.getType(), fingerIndex++);
            fingerSendTime = System.currentTimeMillis();
            isPrepareFinger = false;
        }

        // Throttles sends: one in flight, and at least fingerTime ms between them
        private boolean unAllow() {
            return isPrepareFinger || System.currentTimeMillis() - fingerSendTime < fingerTime;
        }

        @Override
        public void onImage(byte[] bytes, int i) {

        }

        @Override
        public void onUnOpen() {
            Logger.e("onUnOpen");
            FingerLogHelper.INSTANCE.log("指纹模块未开启-bio");
        }

        @Override
        public void onMessage(String s) {
            FingerLogHelper.INSTANCE.log("指纹模块-bio:" + s);
        }

        @Override
        public void onBusy() {
            FingerLogHelper.INSTANCE.log("指纹模块正忙-bio");
        }
    }

    /**
     * fingerHelper is assigned only by matchRuleMoudle, and stopFinger nulls it, so after a stop
     * nothing starts here until startAuth runs again.
     */
    private void firstFingler() {
        Logger.e("   fingerHelper.Start() " + fingerHelper);
        MainActionLogHalper.INSTANCE.log(" fingerHelper.Start() ");
        if (fingerHelper != null) {
            fingerHelper.Start();
        }
    }

    private void rb_syFingler() {
        RbFinglerHelper.instance().autoSerch(new RbFinglerHelper.SerchCall() {
            @Override
            public void onSuccess(int fid) {
                // The local table is keyed one above the fid the reader reports. For example, fid
                // 0 is looked up as row 1.
                RbFinglerIndex index = RbFingerInfoDao.getInstance().queryById(fid + 1);
                Logger.e(" onSuccess " + fid);
                // A missing row or a row without a finger id counts as a failed match. The server
                // is told, and onFinger(-1) adds to the failure count.
                if (Obj.isNULL(index) || Obj.isNULL(index.getFingerId())) {
                    sendFinglerAuthFailed();
                    onFinger(-1);
                } else {
                    WebMessageHelper.getInstance().sendFinglerId(index.getFingerId());
                }
            }

            @Override
            public void onFailed(@NotNull String s) {
                Logger.e(" onFailed :" + s);
                // A device-unavailable message is not a failed match, so it is neither reported
                // nor counted.
                if ("设备不可用".equals(s)) return;
                sendFinglerAuthFailed();
                onFinger(-1);
            }
        });
    }


    /**
     * Only the RB reader shutdown depends on the configured type. The classic helper and the bio
     * match are shut down whenever they exist, so a type change between start and stop still stops
     * them.
     */
    public void stopFinger() {
        FinglerType type = FinglerType.type(AppConfig.getFinglerType());
        MainActionLogHalper.INSTANCE.log("stopFinger " + type.getDetail());
        switch (type) {

            case new_fingler:
            case sy_fingler:
                RbFinglerHelper.instance().cancel();
                break;

        }

        if (fingerHelper != null) {
            // The callback is cleared before close so the helper cannot call back into this
            // presenter while it shuts down.
            fingerHelper.setFingerCallBack(null);
            fingerHelper.close();
            fingerHelper = null;
        }

        if (matchFingler != null) {
            matchFingler.cancel();
            matchFingler = null;
        }
    }

    public void onCameraOpen() {
    }

    /**
     * Emits immediately and then every second. stopCount runs first so only one ticker drives
     * onTimeCount, and the subscription is bound to getLifecycle().
     */
    public void timeCount() {
        stopCount();
        RxUtils.toSubscribe(Observable.interval(0, 1, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                timeCountDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                try {
                    getV().onTimeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getLifecycle());
    }

    /**
     * Kept so that stopCount can dispose of the ticker started by timeCount.
     */
    Disposable timeCountDisposable;
    /**
     * The 20-second password reply timer from inputPassword. cancelTimeOut disposes of it.
     */
    Disposable timeoutDisposable;

    @Override
    public void deattachView() {
        super.deattachView();
        stopCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewRule(EventNewRule rule) {
        try {
            getV().onNewRule();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pauseCamera();
        stopFinger();

        // If no rule matches now (null) or no module has been built yet, the module keeps its
        // current rule.
        ResultDoorOpenRule.OpenRule openRule = TimeCheckHelper.checkRuls(CacheConfig.getOpenRule());
        if (Obj.notNULL(authMoudle) && Obj.notNULL(openRule)) {
            authMoudle.setOpenRule(openRule);
        }
    }


    public void startAuth() {
        // The prompt is spoken first. opRules then builds the module and assigns fingerHelper,
        // which the delayed startFlashFlinger below depends on.
        MyLocalTTSUtils.getInstance().speakFLUSH(getContext().getString(R.string.speak_auth_), null);
        opRules();
        addSubRxBus(ResultPasswordAuthEntity.class, new Consumer<ResultPasswordAuthEntity>() {
            @Override
            public void accept(ResultPasswordAuthEntity passwordAuthEntity) throws Exception {
                // Only the first result is examined. Status 1 triggers nothing here; any other
                // status shows the password error and speaks a retry prompt.
                ResultAuthEntity.AuthEntity authEntity = passwordAuthEntity.getResults().get(0);
                if (authEntity.getStatus() != 1) try {
                    getV().onPasswordError();
                    MyLocalTTSUtils.getInstance().speakFLUSH("密码错误,请重新输入", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addSubRxBus(ResultOpenDoorEntity.class, new Consumer<ResultOpenDoorEntity>() {
            @Override
            public void accept(ResultOpenDoorEntity result) throws Exception {
                // A failed open is shown only once pushAuthResult has set sendRequesOpen. A
                // successful open is always shown.
                if (result.getStatus() != 1) {
                    if (!sendRequesOpen) return;
                    try {
                        getV().showDoorOpen(false, result.getStatusMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    try {
                        getV().showDoorOpen(true, result.getStatusMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        addSubRxBus(ResultCheckAuthEntity.class, new Consumer<ResultCheckAuthEntity>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void accept(ResultCheckAuthEntity result) throws Exception {
                // unSubscribe is called before the null check, so it runs for every reply,
                // including a null one.
                unSubscribe();
                if (result == null) return;
                // Status 1 is routed by tag: door modes call gooCall(1, ...), non-operating modes
                // call gooCall(2, ...), settings opens the settings screen, and the two defend
                // modes go back and post EventAuthDefend with 1 or 2. Status 2 shows the server's
                // message, and any other status shows the generic failure string.
                if (result.getStatus() == 1) {
                    if (tag == MainAuthFragment.door_auth || tag == MainAuthFragment.stree_door_auth)
                        getV().gooCall(1, result.getStatusStr());
                    else if (tag == MainAuthFragment.setting_auth) {
                        getV().gooSetting();
                    } else if (tag == MainAuthFragment.defend_auth) {
                        getV().goBack();
                        EventBus.getDefault().post(new EventAuthDefend(1));
                    } else if (tag == MainAuthFragment.reset_defend_auth) {
                        getV().goBack();
                        EventBus.getDefault().post(new EventAuthDefend(2));
                    } else if (tag == MainAuthFragment.non_operating_auth || tag == MainAuthFragment.stree_non_operating_auth)
                        getV().gooCall(2, result.getStatusStr());

                } else if (result.getStatus() == 2) {
                    getV().showAuthError(result.getStatusMsg());
                } else {
                    getV().showAuthError(getContext().getString(R.string.authen_filed));
                }
            }
        });

        // The reader starts 500 ms after the module, and the timer is bound to getLifecycle(),
        // which stops it after the view is gone.
        RxUtils.toSubscribe(Observable.timer(500, TimeUnit.MILLISECONDS), new BaseObserver<Long>() {
            @Override
            protected void accept(Long aLong) {
                startFlashFlinger();
            }
        }, getLifecycle());
        // In test mode this only writes a log line after 5 seconds; it does not check the reader.
        if (MainAuthFragment.test)
            RxUtils.toSubscribe(Observable.timer(5, TimeUnit.SECONDS), new BaseObserver<Long>() {
                @Override
                protected void accept(Long aLong) {
                    MainActionLogHalper.INSTANCE.log(" fingerHelper open failed ");
                }
            }, getLifecycle());
    }


    private void opRules() {
        // Test mode uses an empty OpenRule instead of matching the cached rule. Otherwise the rule
        // matched now is used, and it may be null.
        if (MainAuthFragment.test) {
            matchRuleMoudle(new ResultDoorOpenRule.OpenRule());
            return;
        }
        ResultDoorOpenRule.OpenRule openRule = TimeCheckHelper.checkRuls(CacheConfig.getOpenRule());

        matchRuleMoudle(openRule);
    }

    private void matchRuleMoudle(ResultDoorOpenRule.OpenRule openRule) {
        // A new module is created on every call and replaces the model via setM. It receives the
        // camera helpers as they currently are, so ones created later by loadCamera are not seen
        // by it.
        authMoudle = new OnceManagerAuthMoudle(this, openRule);
        authMoudle.setAuth_tag(tag);
        authMoudle.setAuthCallback(new MyAuthCall());
        fingerHelper = FingerHelper.getInstance(getContext());
        authMoudle.start(cameraHelper, cameraHelper2, fingerHelper);
        setM(authMoudle);
    }

    public void updataTimeCount(int count) {
        try {
            getV().updataTimeCount(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPasswordDialog(ResultAuthEntity result) {
        runOnUI(() -> {
            try {
                getV().showPasswordDialog(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Safe to call repeatedly or when no timer is running.
     */
    public void cancelTimeOut() {
        if (Obj.notNULL(timeoutDisposable) && !timeoutDisposable.isDisposed())
            timeoutDisposable.dispose();
        timeoutDisposable = null;
    }

    /**
     * True only for the two stree tags. The result is sent as a flag with fingerprint and password
     * uploads.
     */
    private boolean isAuthStree() {
        return tag == MainAuthFragment.stree_door_auth || tag == MainAuthFragment.stree_non_operating_auth;
    }

    public void inputPassword(ResultAuthEntity result, String pass) {
        // Without an auth result there is no number to send the password for, so the screen goes
        // back on the UI thread.
        if (Obj.isNULL(result)) {
            OperateLogHalper.INSTANCE.log("数据异常 ");
            runOnUI(() -> {
                try {
                    getV().goBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            return;
        }
        // The password is sent under the number of the first result only.
        ResultAuthEntity.AuthEntity authEntity = result.getResults().get(0);
        WebMessageHelper.getInstance().sendPassword(isAuthStree(), authEntity.getNumber(), pass);
        // Any earlier timer is cancelled first, so at most one 20-second timer runs. This one is
        // subscribed without getLifecycle(), so only cancelTimeOut, called from onPassword or a
        // later inputPassword, disposes of it before it fires onTimeOut.
        cancelTimeOut();
        RxUtils.toSubscribe(Observable.timer(20, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                timeoutDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                try {
                    getV().onTimeOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Either outcome cancels the reply timer. A failure reaches the view on the UI thread, while a
     * success shows a toast and closes dialogs on the calling thread.
     */
    public void onPassword(boolean pass) {
        cancelTimeOut();
        try {
            if (!pass) runOnUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        getV().onPasswordError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            else {
                ToastTools.showShort(getContext(), "当前人员验证成功.");
                getV().cancelAllDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Has to be called before startAuth: matchRuleMoudle copies tag into the module, and
     * pushAuthResult reads both values later.
     */
    public void setTag(int tag, TimeOpSetInfo nop) {
        this.tag = tag;
        isoNonOperating = nop;
    }

    public void onUserPass(UserAuthPassBean authPassBean, List<UserAuthPassBean> passAllow) {
        // The pass is reported to the server before the voice prompt and the view update.
        reportUserPass(authPassBean);

        MyLocalTTSUtils.getInstance().speakFLUSH("人员通过");
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    getV().onUserPass(authPassBean, passAllow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报通过信息
     *
     * @param authPassBean
     */
    private void reportUserPass(UserAuthPassBean authPassBean) {
        WebMessageHelper.getInstance().sendUserPass(authPassBean);
    }

    public void stopCount() {
        // Null-safe and repeatable; afterwards timeCount can start a fresh ticker.
        if (!Obj.isNULL(timeCountDisposable) && !timeCountDisposable.isDisposed())
            timeCountDisposable.dispose();
        timeCountDisposable = null;
    }

    public void onFinger(int status) {
        // status 1 means success. Voice feedback plays only while the counter is in use, but a
        // failure is counted either way.
        if (FinglerCountHelper.getInstance().isUse())
            MyLocalTTSUtils.getInstance().speakFLUSH(getContext().getString(status == 1 ? R.string.fingler_success : R.string.fingler_failed));

        if (status != 1) countHelper.onFailedCount();
    }

    private void sendFinglerAuthFailed() {
        WebMessageHelper.getInstance().sendFinglerAuthFailed();
    }

    public void hidePassWord() {
        try {
            getV().hidePassWord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back() {
        try {
            getV().goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates the display of failed ResultOpenDoorEntity replies. pushAuthResult sets it to true,
     * and nothing in this class sets it back to false.
     */
    boolean sendRequesOpen = false;

    /**
     * Every outcome first releases the cameras and stops the reader, so one authentication result
     * ends capture.
     */
    private class MyAuthCall implements OnAuthCallback {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onResultError() {
            releaseCamera();
            stopFinger();
            try {
                String error = getContext().getString(R.string.auth_sys_error);
                MyLocalTTSUtils.getInstance().speakFLUSH(error);
                getV().showAuthError(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onAuthPass(List<UserAuthPassBean> passBeanList, List<UserAuthPassBean> passAllow) {
            // The full pass list goes to pushAuthResult. passAllow is not used here.
            releaseCamera();
            stopFinger();
            pushAuthResult(passBeanList);
        }

        @Override
        public void unVaildUser(String msg) {
            releaseCamera();
            stopFinger();
            EventTypeEnum accessDenied = EventTypeEnum.iso_access_denied;
            // The message goes out with the access-denied event.
            accessDenied.setMsg(msg);
            // A denied user is logged locally as an access-denied event before the view is told on
            // the UI thread.
            EventLocalHelper.getInstance().event(new EventPackInfo<>(accessDenied));

            runOnUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        getV().onUnVaildUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void pushAuthResult(List<UserAuthPassBean> passBeanList) {
        String authStr = fetAllstr(passBeanList);
        if (tag == MainAuthFragment.door_auth || tag == MainAuthFragment.stree_door_auth) {
            ResultDoorOpenRule.OpenRule rule = TimeCheckHelper.checkRuls(CacheConfig.getOpenRule());
            if (Obj.isNULL(rule)) {
                try {
                    getV().onRuleIsNull();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            sendRequesOpen = true;
            switch (rule.getOpenMode()) {
                // Mode 100: no request is sent. The view shows that opening is not allowed and a
                // countdown starting at 5.
                case 100:
                    try {
                        getV().showUnAllowOpen();
                        getV().updataTimeCount(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Mode 2 sends a check-auth request; mode 0 sends an open-door request directly.
                // Both then show the waiting state.
                case 2:
                    WebMessageHelper.getInstance().sendCheckAuth(authStr, passBeanList);
                    try {
                        getV().showWaitOpenDoor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    WebMessageHelper.getInstance().sendOpenDoor(authStr, passBeanList);
                    try {
                        getV().showWaitOpenDoor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        } else if (tag == MainAuthFragment.defend_auth) {
            // The defend modes only send check-auth. Their result comes back through the
            // ResultCheckAuthEntity handler, which posts EventAuthDefend.
            WebMessageHelper.getInstance().sendCheckAuth(authStr, passBeanList);
        } else if (tag == MainAuthFragment.reset_defend_auth) {
            WebMessageHelper.getInstance().sendCheckAuth(authStr, passBeanList);
        } else if (tag == MainAuthFragment.non_operating_auth || tag == MainAuthFragment.stree_non_operating_auth) {
            // Way 2 sends check-auth without setting sendRequesOpen. Any other way sends open-door
            // and sets it, so failed open replies are shown only on that branch.
            if (isoNonOperating.getWxgOpenarkWay() == 2) {
                WebMessageHelper.getInstance().sendCheckAuth(authStr, passBeanList);
                try {
                    getV().showWaitOpenDoor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WebMessageHelper.getInstance().sendOpenDoor(authStr, passBeanList);
                sendRequesOpen = true;
                try {
                    getV().showWaitOpenDoor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (tag == MainAuthFragment.setting_auth) {
            WebMessageHelper.getInstance().sendCheckAuth(authStr, passBeanList);
            try {
                getV().showWaitOpenDoor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Collects result strings person by person, in face, then finger, then password order, and
     * hands them to SortStringUtils.sortJointString. For two passers, each with one face result,
     * the array is [first's, second's] before that call.
     */
    private String fetAllstr(List<UserAuthPassBean> passBeanList) {
        List<String> allStrs = new ArrayList<>();
        for (UserAuthPassBean passBean : passBeanList) {
            allStrs.addAll(fethResultStr(passBean.getFaceAuthEntity()));
            allStrs.addAll(fethResultStr(passBean.getFingerAuthEntity()));
            allStrs.addAll(fethResultStr(passBean.getPasswordAuthEntity()));
        }
        String[] str = new String[allStrs.size()];
        allStrs.toArray(str);
        return SortStringUtils.sortJointString(str);
    }

    /**
     * A null entity gives an empty list and null entries are skipped, but getResults() itself is
     * iterated without a null check.
     */
    private List<String> fethResultStr(ResultAuthEntity authEntity) {
        List<String> allStr = new ArrayList<>();
        if (authEntity == null) return allStr;
        for (ResultAuthEntity.AuthEntity result : authEntity.getResults()) {
            if (result == null) continue;
            allStr.add(result.getRsultStr());
        }
        return allStr;
    }

    /**
     * The shared counter singleton. onFinger feeds failures into it, and the constructor and
     * dettachView set and clear its callback.
     */
    private FinglerCountHelper countHelper = FinglerCountHelper.getInstance();
}
