/*
 * Integrates face, second-camera and fingerprint authentication for one door-open rule, and leaves
 * each concrete module to supply the peripheral callbacks and result handlers. start(helpers)
 * stores the helpers and then runs start(), which gives each non-null helper its subclass
 * callback. start() also subscribes on the UI thread to face, fingerprint and password results
 * from RxBus and routes each one to its abstract handler. getEncodeFromInfo turns a captured
 * camera frame into a Base64 JPEG string. deattach belongs after start: it drops every bus
 * subscription keyed on this module and sends a cancel-auth message to the server.
 */
package com.pririrex.tailbox.mvp.contract;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.pririrex.avlibrary.tao.camera.YUV420spToBitmapUtils;
import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.fingerlibrary.FingerCallBack;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvplibrary.mvp.base.BaseModle;
import com.draratra.utils.Base64Util;
import com.draratra.utilslib.data.Nv21Utils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.BitmapUtils;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @title 验证整合
 */
public abstract class BaseAuthMoudle extends BaseModle<MainAuthPersenter> {

    protected int faceTime = 1000;
    protected int fingerTime = 1;

    public CameraHelper cameraHelper;
    public CameraHelper cameraHelper2;
    public FingerHelper fingerHelper;

    public ResultDoorOpenRule.OpenRule openRule;

    /**
     * Cached pool created once per module in the constructor, for subclasses to run work off the
     * calling thread.
     */
    protected ExecutorService threadPool;

    public BaseAuthMoudle(MainAuthPersenter persenter, ResultDoorOpenRule.OpenRule openRule) {
        super(persenter);
        this.openRule = openRule;
        threadPool = Executors.newCachedThreadPool();
    }

    /**
     * Field initializers run after super(persenter) and before the constructor body, so
     * App.getContext() must already be usable whenever a module is constructed.
     */
    Nv21Utils nv21Utils = new Nv21Utils(App.getContext());

    public void setOpenRule(ResultDoorOpenRule.OpenRule openRule) {
        this.openRule = openRule;
    }

    /**
     * 开始运行 配置规则需要的外设
     *
     * @param cameraHelper  可能为null
     * @param cameraHelper2 可能为null
     * @param fingerHelper
     */
    public void start(final CameraHelper cameraHelper,
                      final CameraHelper cameraHelper2,
                      final FingerHelper fingerHelper
    ) {
        this.cameraHelper = cameraHelper;
        this.cameraHelper2 = cameraHelper2;
        this.fingerHelper = fingerHelper;
        // Delegates to start(), which registers only the helpers that are non-null.
        start();
    }


    /**
     * Swaps only the fingerprint reader and attaches a fresh callback at once. The bus
     * subscriptions are left as they are, and null just clears the field.
     */
    public void setFingerHelper(FingerHelper fingerHelper) {
        this.fingerHelper = fingerHelper;
        if (Obj.notNULL(fingerHelper)) {
            fingerHelper.setFingerCallBack(getFingerCall(fingerHelper));
        }
    }

    /**
     * 开始数据设置 并注册相关回调数据
     */
    public void start() {
        // The first camera gets getCameraCall and the second gets getCameraCall1. A missing helper
        // is skipped rather than failing.
        if (Obj.notNULL(cameraHelper)) {
            cameraHelper.setCameraCall(getCameraCall());
        }
        if (Obj.notNULL(cameraHelper2)) {
            cameraHelper2.setCameraCall(getCameraCall1());
        }
        if (Obj.notNULL(fingerHelper)) {
            fingerHelper.setFingerCallBack(getFingerCall(fingerHelper));
        }

        // All three subscriptions are keyed on this module, which lets deattach remove them with
        // one unSubscribe(this) call.
        RxBus.getInstanceBus().registerBusOnUi(this, ResultFaceAuthEntity.class, new Consumer<ResultFaceAuthEntity>() {
            @Override
            public void accept(ResultFaceAuthEntity faceAuthEntity) throws Exception {
                Logger.e("accept  ResultFaceAuthEntity");
                onFaceAuthResult(faceAuthEntity);
            }
        });

        RxBus.getInstanceBus().registerBusOnUi(this, ResultFingerAuthEntity.class, new Consumer<ResultFingerAuthEntity>() {
            @Override
            public void accept(ResultFingerAuthEntity resultFingerAuthEntity) throws Exception {
                Logger.e("accept  ResultFingerAuthEntity");
                onFingerAuthResult(resultFingerAuthEntity);
            }
        });


        RxBus.getInstanceBus().registerBusOnUi(this, ResultPasswordAuthEntity.class, new Consumer<ResultPasswordAuthEntity>() {
            @Override
            public void accept(ResultPasswordAuthEntity resultPasswordAuthEntity) throws Exception {
                Logger.e("accept  ResultPasswordAuthEntity");

                onPasswordAuthResult(resultPasswordAuthEntity);
            }
        });
    }


    /**
     * Returns null for a missing frame or empty data. A positive type decodes the frame with
     * Nv21Utils and compresses it through BitmapUtils. Zero or a negative type uses the YUV420sp
     * converter and an in-memory stream. Both paths write JPEG at quality 50 and Base64-encode the
     * bytes.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected String getEncodeFromInfo(int type, CameraHelper.FaceInfo faceInfo) {
        if (faceInfo == null ||
                faceInfo.getData() == null
                || faceInfo.getData().length == 0) {
            return null;
        }

        if (type > 0) {
            Bitmap bitmap = nv21Utils.nv21ToBitmap(faceInfo.getData(),
                    faceInfo.getWidth(), faceInfo.getHeigh());
            final byte[] bm = BitmapUtils.bm2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 50);
            return Base64Util.encode(bm);
        }

        final Bitmap bitmap = YUV420spToBitmapUtils.yuv420spToBitmap(faceInfo.getData(),
                faceInfo.getWidth(), faceInfo.getHeigh());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress returns false on failure, and the method then falls through to return null.
        final boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        if (compress) {
            final String encode = Base64Util.encode(out.toByteArray());
            try {
                // Closing a ByteArrayOutputStream has no effect on its buffer, and the encoded
                // string is already built, so the catch only logs.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return encode;
        }
        return null;
    }


    //region 需要实现的


    protected abstract CameraHelper.CameraCall getCameraCall();

    /**
     * Callback for the second camera, set only when cameraHelper2 is non-null.
     */
    protected abstract CameraHelper.CameraCall getCameraCall1();

    /**
     * Receives the reader it will be attached to, so the callback can act on that same reader.
     */
    protected abstract FingerCallBack getFingerCall(FingerHelper fingerHelper);


    //endregion

    protected abstract void onFaceAuthResult(ResultFaceAuthEntity faceAuthEntity);


    /**
     * Called on the UI thread for each fingerprint result posted to RxBus after start().
     */
    protected abstract void onFingerAuthResult(ResultFingerAuthEntity resultFingerAuthEntity);


    protected abstract void onPasswordAuthResult(ResultPasswordAuthEntity resultPasswordAuthEntity);


    /**
     * Calls super first, then removes the bus subscriptions made in start() and tells the server
     * to cancel any pending authentication.
     */
    @Override
    public void deattach() {
        super.deattach();
        RxBus.getInstanceBus().unSubscribe(this);
        WebMessageHelper.getInstance().sendCancelAuth();
    }
}
