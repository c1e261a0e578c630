/*
 * Starts the fingerprint reader chosen by the configured reader type, after first tearing down the
 * reader that the previous call started. The type read from AppConfig is kept in finglerType, so
 * the next initFingler call knows which backend to close. Bio readers are released, re-initialised
 * and opened after a one-second delay, and their results are reported to BioOpenCall. The two
 * serial types open their serial helper and then hand it to RbFinglerHelper on a new thread; the
 * sy type does this after a 100 ms delay. The plain type only obtains the FingerHelper instance.
 */
package com.pririrex.tailbox.finger;

import android.content.Context;
import android.graphics.Bitmap;

import com.pririrex.fingerlibrary.BaseFingerCall;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.db.RbFingerInfoDao;
import com.pririrex.tailbox.log.FingerLogHelper;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.sy_fingler_library.serial.SyFinglerOpHelper;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.devices.finger.RbFinglerHelper;
import com.draratra.biofinglerlibrary.BioVenHelper;
import com.draratra.biofinglerlibrary.call.OpenDevCall;
import com.draratra.logger.log.Logger;
import com.draratra.mvplibrary.utils.RxUtils;

import java.util.List;

public class FingerManager {
    /**
     * Type picked by the last initFingler call. It is null until then, so the first closeFingler
     * call returns without releasing anything.
     */
    FinglerType finglerType;

    /**
     * 初始化指纹
     */
    public void initFingler(Context context) {
        // This must run before finglerType is overwritten, because closeFingler switches on the
        // previous type to pick the backend to release.
        closeFingler(context);
        finglerType = FinglerType.type(AppConfig.getFinglerType());
        // 指纹
        switch (finglerType) {
            case bio_fingler:
                // Release, init and open all run inside a task delayed by 1000 ms. The open result
                // therefore arrives later through BioOpenCall, not before initFingler returns.
                RxUtils.delyRun(new Runnable() {
                    @Override
                    public void run() {
                        //bio
                        BioVenHelper.getInstance().release();
                        BioVenHelper.getInstance().init(context);
                        BioVenHelper.getInstance().open(new BioOpenCall());
                    }
                }, 1000L);
                break;
            case new_fingler:
                initSerialFingler(context, FinglerSerialOpHelper.getInstance(), 0);
                break;
            case sy_fingler:
                // The sy reader takes the same serial path as new_fingler, with mode 0, but starts
                // 100 ms later.
                RxUtils.delyRun(new Runnable() {
                    @Override
                    public void run() {
                        initSerialFingler(context, SyFinglerOpHelper.getInstance(), 0);
                    }
                }, 100L);
                break;
            case fingler:
                // For this type only the FingerHelper singleton is fetched with the context.
                // closeFingler later calls close on that same instance.
                FingerHelper.getInstance(context);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭指纹
     *
     * @param context
     */
    private void closeFingler(Context context) {
        if (finglerType == null) return;
        switch (finglerType) {
            case bio_fingler:
                //bio
                BioVenHelper.getInstance().release();
                break;
            case fingler:
                FingerHelper.getInstance(context).close();
                break;
            case new_fingler:
            // Both serial types share the single RbFinglerHelper instance, so one release covers
            // either.
            case sy_fingler:
                RbFinglerHelper.Companion.instance().release();
                break;
            default:
                break;
        }
    }

    /**
     * 串口指纹初始化
     *
     * @param context
     */
    private void initrbFingler(Context context) {
        // Any Throwable thrown while opening the serial helper or initialising RbFinglerHelper is
        // only printed. The caller is not told that the start failed.
        try {
            FinglerSerialOpHelper serialOpHelper = FinglerSerialOpHelper.getInstance();
            serialOpHelper.init(context);
            RbFinglerHelper.instance().init(context, serialOpHelper);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * opHelper.init runs synchronously with the given mode; the DAO hookup and RbFinglerHelper
     * init then run on a new thread. The catch covers only the synchronous part, because
     * exceptions thrown inside the new thread's run are not caught here.
     */
    private void initSerialFingler(Context context, FinglerSerialOpHelper opHelper, int mode) {
        try {
            opHelper.init(context, mode);
            RxUtils.runNewTherad(new Runnable() {
                @Override
                public void run() {
                    RbFinglerHelper.Companion.instance().setRbDB(RbFingerInfoDao.getInstance());
                    RbFinglerHelper.Companion.instance().init(context, opHelper);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the results of opening the bio device. It only logs them, and onOpen also writes
     * success or failure with the message to the fingerprint log.
     */
    private class BioOpenCall implements OpenDevCall {

        @Override
        public void onDevList(List<String> list) {
            Logger.e("onDevList " + list.size());
        }

        @Override
        public void onOpen(boolean isSuccess, String dev, int errorCode, String message) {
            Logger.e("onOpen " + isSuccess + " " + message);
            FingerLogHelper.INSTANCE.log(" 指纹设备开启-bio " + (isSuccess ? "成功" : "失败") + ":" + message);
        }
    }

    /**
     * Fingerprint callback whose overrides are empty except onFingerStart, which calls the base
     * implementation and then logs.
     */
    private class MyCallback extends BaseFingerCall {
        @Override
        public void onFingerInitFailed(int type) {
        }

        @Override
        public void onFingerStart() {
            super.onFingerStart();
            Logger.e("onFingerStart");
        }

        @Override
        public void onRegisterSuccess(String number, String fingerprint) {
        }

        @Override
        public void onRegisterFailed(String number, int msg) {
        }

        @Override
        public void onRegisterExists(String number) {
        }

        @Override
        public void onIdentifyState(boolean identifySuccess, byte[] template, String fingerVerifyId, int state, int orientation) {
        }

        @Override
        public void onUsbPermissionFailed() {
            //USB权限申请失败
        }

        @Override
        public void onCaptureImage(Bitmap bitmap) {
        }

        @Override
        public void onPressAgain(String number, int pressDown) {
        }

        @Override
        public void requestStoragePermission(String[] permissions) {
        }
    }

}
