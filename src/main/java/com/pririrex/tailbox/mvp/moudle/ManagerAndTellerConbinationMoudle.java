/*
 * Authentication module for the combined manager and teller rule that, as written, performs no
 * work: every hook returns null or has an empty body. Its start(helpers) override replaces the
 * base method without storing the helpers or calling start(), so no callbacks are attached and no
 * RxBus subscriptions are made. The inherited deattach still runs the base unsubscribe and the
 * cancel-auth message.
 */
package com.pririrex.tailbox.mvp.moudle;

import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.fingerlibrary.FingerCallBack;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.tailbox.mvp.contract.BaseAuthMoudle;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;

/**
 * @title Manager And Teller Conbination Modle
 */
public class ManagerAndTellerConbinationMoudle extends BaseAuthMoudle {
    public ManagerAndTellerConbinationMoudle(MainAuthPersenter persenter, ResultDoorOpenRule.OpenRule openRule) {
        super(persenter, openRule);
    }

    /**
     * Does not call super, so the helper fields stay null after this call.
     */
    @Override
    public void start(CameraHelper cameraHelper, CameraHelper cameraHelper2, FingerHelper fingerHelper) {

    }

    @Override
    protected CameraHelper.CameraCall getCameraCall() {
        return null;
    }

    @Override
    protected CameraHelper.CameraCall getCameraCall1() {
        return null;
    }

    @Override
    protected FingerCallBack getFingerCall(FingerHelper fingerHelper) {
        return null;
    }

    @Override
    protected void onFaceAuthResult(ResultFaceAuthEntity faceAuthEntity) {

    }

    @Override
    protected void onFingerAuthResult(ResultFingerAuthEntity resultFingerAuthEntity) {

    }

    @Override
    protected void onPasswordAuthResult(ResultPasswordAuthEntity resultPasswordAuthEntity) {

    }
}
