/*
 * Wraps another BaseAuthMoudle and forwards both start variants and deattach to it once it is set
 * through setAuthMoudle; before that, starting does nothing. The wrapper's own camera and finger
 * callbacks are null and its result handlers are empty, so the work happens in the wrapped module.
 * A private comparison checks whether an open rule matches the one passed to the constructor.
 */
package com.pririrex.tailbox.helper;

import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.fingerlibrary.FingerCallBack;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.tailbox.mvp.contract.BaseAuthMoudle;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;

public class AuthMoudleUseHelper extends BaseAuthMoudle {
    BaseAuthMoudle authMoudle;

    public AuthMoudleUseHelper(MainAuthPersenter mainAuthPersenter, ResultDoorOpenRule.OpenRule openRule) {
        super(mainAuthPersenter, openRule);
    }

    /**
     * The wrapped module can be replaced at any time, and the previous one is not detached here.
     */
    public void setAuthMoudle(BaseAuthMoudle authMoudle) {
        this.authMoudle = authMoudle;
    }

    @Override
    public void start(CameraHelper cameraHelper, CameraHelper cameraHelper2, FingerHelper fingerHelper) {
        if (authMoudle != null)
            authMoudle.start(cameraHelper, cameraHelper2, fingerHelper);
    }

    @Override
    public void deattach() {
        // The wrapper's base cleanup runs before the wrapped module is detached; a null module
        // skips only the second step.
        super.deattach();
        if (authMoudle != null)
            authMoudle.deattach();
    }

    @Override
    public void start() {
        if (authMoudle != null)
            authMoudle.start();
    }

    /**
     * 比较规则
     *
     * @param openRule
     * @return
     */
    private boolean comparison(ResultDoorOpenRule.OpenRule openRule) {
        // Rules match only when group mode, open mode and num are all equal. A null argument never
        // matches.
        if (openRule == null) return false;
        return this.openRule.getGroupMode() == openRule.getGroupMode()
                && this.openRule.getOpenMode() == openRule.getOpenMode()
                && this.openRule.getNum() == openRule.getNum();
    }

    @Override
    protected CameraHelper.CameraCall getCameraCall() {
        // The wrapper supplies no callbacks of its own here or in the two methods below; start
        // delegates to the wrapped module instead.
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
    protected void onFingerAuthResult(ResultFingerAuthEntity result) {

    }

    @Override
    protected void onFaceAuthResult(ResultFaceAuthEntity result) {

    }

    @Override
    protected void onPasswordAuthResult(ResultPasswordAuthEntity result) {

    }
}
