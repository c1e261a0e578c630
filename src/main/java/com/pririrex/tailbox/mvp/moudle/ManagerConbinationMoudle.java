/*
 * Authentication module for the manager combination rule, built as an empty shell: all three
 * callback factories return null and all three result handlers do nothing. Because start(helpers)
 * is overridden with an empty body, passing helpers here stores nothing and registers no
 * listeners.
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

public class ManagerConbinationMoudle extends BaseAuthMoudle {

    public ManagerConbinationMoudle(MainAuthPersenter persenter, ResultDoorOpenRule.OpenRule openRule) {
        super(persenter, openRule);
    }


    /**
     * Calling the inherited setFingerHelper instead would hand the reader the null callback from
     * getFingerCall.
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
