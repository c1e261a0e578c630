/*
 * Runs one multi-person authorization round. Face, fingerprint and password results from the
 * server are merged per user number, and the round passes once the configured group rule is met.
 * Camera frames and fingerprint templates are throttled by send timestamps and busy flags, then
 * sent through WebMessageHelper. Each result callback resets its timestamp, stores an accepted
 * entity in a per-factor map keyed by user number, and calls checkAuthUser. That call rebuilds
 * passBeanList from all three maps, moves users whose own authMode is satisfied into passAllow,
 * and then calls checkRoule. On success authCallback.onAuthPass fires once and both face and
 * finger are paused; otherwise a spoken prompt asks for the missing factor.
 */
package com.pririrex.tailbox.mvp.moudle;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.fingerlibrary.BaseFingerCall;
import com.pririrex.fingerlibrary.FingerCallBack;
import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.SharedKey;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.callback.OnAuthCallback;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.log.MainActionLogHalper;
import com.pririrex.tailbox.log.OperateLogHalper;
import com.pririrex.tailbox.mvp.contract.BaseAuthMoudle;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;
import com.pririrex.tailbox.ui.fragment.MainAuthFragment;
import com.draratra.aland_public_module.bus.EventSocketSend;
import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Base64Util;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.storage.SharedUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * getP(), openRule, faceTime, fingerTime, cameraHelper2, threadPool and getEncodeFromInfo are not
 * declared here, so they come from BaseAuthMoudle.
 */
public class OnceManagerAuthMoudle extends BaseAuthMoudle {
    /**
     * Holds the last face request built by sendFaceInfo. onSend compares outgoing requests to it
     * by reference to know when the face send has left.
     */
    private BaseEntity baseEntity;
    /**
     * The three maps keep the accepted result per user number for each factor. Nothing here
     * removes entries, so each check in setResult re-reads every result gathered during this
     * round.
     */
    Map<String, ResultFaceAuthEntity> faceMap = new HashMap<>();
    Map<String, ResultFingerAuthEntity> fingerMap = new HashMap<>();
    Map<String, ResultPasswordAuthEntity> passwordMap = new HashMap<>();
    /**
     * One bean per user number that has at least one passed result. setResult adds beans and fills
     * empty factor slots, but never removes beans here.
     */
    List<UserAuthPassBean> passBeanList = new ArrayList<>();
    /**
     * Users whose own authMode requirement is met, used by the group rules. The contains check in
     * checkAuthPass keeps each user in it once, so onUserPass fires once per user.
     */
    List<UserAuthPassBean> passAllow = new ArrayList<>();

    /**
     * 停止比对
     */
    private boolean pauseFinger = false, pauseFace = false;

    /**
     * Both timestamps are reset to 0 when a result arrives. The elapsed time since 0 is then huge,
     * so the next capture is allowed at once.
     */
    private long faceSendTime = 0, fingerSendTime = 0;

    /**
     * Latches the first successful rule check, so onAuthPass is delivered only once.
     */
    private boolean isAuthPass = false;
    /**
     * isAuthStree compares this tag against two MainAuthFragment constants. When it matches, the
     * single-factor and face+finger paths also demand a passed password.
     */
    private int auth_tag = 1;
    /**
     * Read once per instance from the "config" shared preferences, defaulting to 0. With 0,
     * faceTime is 1000 ms and tackaPerviewData gets 500; any other value gives 200 ms and 50.
     */
    int clientTag = SharedUtlis.getInt(App.getContext(), "config", SharedKey.deviceTag, 0);

    /**
     * Counts failed password results per user number. Counts are never reset here, so failures add
     * up for the lifetime of this object.
     */
    Map<String, Integer> psErrorCountMap = new HashMap<>();

    // set while a face frame is being sent, cleared when the matching request goes out
    private boolean isPerpareFace = false;

    public OnceManagerAuthMoudle(MainAuthPersenter persenter, ResultDoorOpenRule.OpenRule openRule) {
        super(persenter, openRule);
        // faceTime is the minimum gap that face() keeps between face sends.
        faceTime = clientTag == 0 ? 1000 : 200;
    }

    public void setAuth_tag(int auth_tag) {
        this.auth_tag = auth_tag;
    }

    private void pauseFinger() {
        pauseFinger = true;
    }

    private void pauseFace() {
        pauseFace = true;
    }

    @Override
    public FingerCallBack getFingerCall(FingerHelper fingerHelper) {
        return new MyFingerCall(fingerHelper);
    }


    /**
     * Every use of the callback is null-checked. If it is never set, results are still merged but
     * pass, invalid-user and error outcomes are not reported.
     */
    public void setAuthCallback(OnAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    private OnAuthCallback authCallback;


    @Override
    protected CameraHelper.CameraCall getCameraCall() {
        // A new MyCameraCall is created on each call, so each instance has its own request index.
        return new MyCameraCall();
    }

    @Override
    protected CameraHelper.CameraCall getCameraCall1() {
        return null;
    }

    /**
     * Only a response with exactly one result and passCount 1 is processed. Any other non-empty
     * response is treated as ambiguous and pauses both face and finger. Unlike the face and finger
     * handlers, this one is not gated by the pause flags.
     */
    @Override
    protected void onPasswordAuthResult(ResultPasswordAuthEntity entity) {
        if (entity == null || entity.getResults() == null || entity.getResults().size() == 0) return;
        if (entity.getPassCount() == 1 && entity.getResults().size() == 1) {
            List<ResultAuthEntity.AuthEntity> results = entity.getResults();
            ResultAuthEntity.AuthEntity result = results.get(0);
            String number = result.getNumber();
            if (Obj.isNULL(number)) return;

            // A user outside their valid time is reported with the server's message and is not
            // stored.
            if (!result.isUserVaildTime()) {
                if (authCallback != null) authCallback.unVaildUser(result.getRsultMsg());
                return;
            }

            if (result.getStatus() == 1) getP().onPassword(true);
            // Stores the entity unless a passed password result is already held for this number. A
            // later failure never overwrites a success, but a success replaces an earlier failure.
            // A failed entity still triggers checkAuthUser; setResult skips it because its status
            // is not 1.
            if (!passwordMap.containsKey(number) || passwordMap.get(number).getResults().get(0).getStatus() != 1) {
                passwordMap.put(number, entity);
                //校验
                checkAuthUser(entity);
            }

            boolean isPass = result.getStatus() == 1;

            // Example with a limit of 3: the first two failures for a number only reach
            // onPassword(false). The third hides the password input, raises the pin-error event
            // and an access-denied event, and returns.
            if (!isPass) {
                if (psErrorCountMap.containsKey(result.getNumber())) {
                    psErrorCountMap.put(result.getNumber(), psErrorCountMap.get(result.getNumber()) + 1);
                } else {
                    psErrorCountMap.put(result.getNumber(), 1);
                }

                Integer errorCount = AppConfig.getSetPsErrorCount();
                if (psErrorCountMap.get(result.getNumber()) >= errorCount) {
                    try {
                        getP().hidePassWord();
                        EventLocalHelper.getInstance().event(new EventPackInfo<>(EventTypeEnum.iso_pin_error_count));
                        EventTypeEnum eventTypeEnum = EventTypeEnum.iso_access_denied;
                        // iso_access_denied is an enum constant, so the message set here stays on
                        // that shared constant for any later use of it.
                        eventTypeEnum.setMsg(EventTypeEnum.iso_pin_error_count.getEvName());
                        EventLocalHelper.getInstance().event(new EventPackInfo<>(eventTypeEnum));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // Reached only for a failure still under the limit, since reaching the limit returned
            // above.
            if (!isPass) getP().onPassword(false);
        } else {
            Logger.e("验证异常 --- 多个识别结果");
            pauseFace();
            pauseFinger();
            if (authCallback != null) authCallback.onResultError();
        }
    }

    @Override
    protected void onFingerAuthResult(ResultFingerAuthEntity entity) {
        // Cleared before any early return, so even an ignored or paused result releases the finger
        // throttle.
        fingerSendTime = 0;
        if (entity == null || entity.getResults() == null || entity.getResults().size() == 0 || pauseFinger)
            return;

        if (entity.getPassCount() == 1 && entity.getResults().size() == 1) {
            ResultAuthEntity.AuthEntity authEntity = entity.getResults().get(0);
            String number = authEntity.getNumber();
            String rsultStr = authEntity.getRsultStr();
            // The presenter gets the status before the number and valid-time checks, so it is told
            // even about results that are dropped next.
            getP().onFinger(authEntity.getStatus());
            if (Obj.isNULL(number)) return;

            if (!authEntity.isUserVaildTime()) {
                if (authCallback != null) authCallback.unVaildUser(authEntity.getRsultMsg());
                return;
            }

            ResultFingerAuthEntity resultFingerAuthEntity = fingerMap.get(number);


            // Stores the entity when none is held for this number. It also replaces a held one
            // when both the held and the new result strings are non-empty and differ. Example: the
            // same result string arriving twice is ignored the second time and triggers no
            // recheck. Unlike the face branch, the held result's status is not considered.
            if (Obj.isNULL(resultFingerAuthEntity)
                    || (!Obj.isNULL(resultFingerAuthEntity.getResults()) && resultFingerAuthEntity.getResults().size() > 0
                    && !Obj.isNULL(resultFingerAuthEntity.getResults().get(0).getRsultStr())
                    && !TextUtils.isEmpty(rsultStr)
                    && !resultFingerAuthEntity.getResults().get(0).getRsultStr().equals(rsultStr))) {

                fingerMap.put(number, entity);
                //校验
                checkAuthUser(entity);
            }

        } else {
            Logger.e("验证异常 --- 多个识别结果");
            pauseFace();
            pauseFinger();
            if (authCallback != null) authCallback.onResultError();
        }
    }

    @Override
    protected void onFaceAuthResult(ResultFaceAuthEntity entity) {
        // Same throttle release as in onFingerAuthResult, done before the pause check.
        faceSendTime = 0;
        if (Obj.isNULL(entity.getResults()) || entity.getResults().size() == 0 || pauseFace)
            return;

        if (entity.getPassCount() == 1 && entity.getResults().size() == 1) {
            ResultAuthEntity.AuthEntity authEntity = entity.getResults().get(0);
            String number = authEntity.getNumber();
            String rsultStr = authEntity.getRsultStr();
            if (Obj.isNULL(number)) return;
            if (!authEntity.isUserVaildTime()) {
                if (authCallback != null) authCallback.unVaildUser(authEntity.getRsultMsg());
                return;
            }

            ResultFaceAuthEntity resultFaceAuthEntity = faceMap.get(number);

            // A held face result is replaced only if it had status 1 and the new result string is
            // non-empty and different. A held result with any other status therefore stays in
            // faceMap for that number.
            if (Obj.isNULL(resultFaceAuthEntity) ||
                    (!Obj.isNULL(resultFaceAuthEntity.getResults()) && resultFaceAuthEntity.getResults().size() > 0 &&
                            !Obj.isNULL(resultFaceAuthEntity.getResults().get(0).getRsultStr())
                            && resultFaceAuthEntity.getResults().get(0).getStatus() == 1
                            && !TextUtils.isEmpty(rsultStr)
                            && !resultFaceAuthEntity.getResults().get(0).getRsultStr().equals(rsultStr))) {
                faceMap.put(number, entity);
                //校验
                checkAuthUser(entity);
            }
        } else {
            Logger.e("验证异常 --- 多个识别结果");
            pauseFace();
            pauseFinger();
            if (authCallback != null) authCallback.onResultError();
        }
    }

    /**
     * Synchronized because result handlers may call in concurrently. The maps are merged in a
     * fixed order (face, finger, password), so a bean created from a face result gets the other
     * factors attached in the same pass.
     */
    private synchronized void checkAuthUser(ResultAuthEntity t) {
        Logger.e(" checkAuthUser " + t);
        setResult(faceMap);
        setResult(fingerMap);
        setResult(passwordMap);
        checkAuthPass(t);
    }


    private void checkAuthPass(ResultAuthEntity t) {
        // Nothing to judge until at least one user has a passed result.
        if (passBeanList == null || passBeanList.size() == 0) return;
        Logger.e(" checkAuthPass " + passBeanList);
        // If any collected user is outside valid time, the whole check stops. The message comes
        // from the entity that triggered this check, not from the invalid user.
        if (!isVaildUser(passBeanList)) {
            if (authCallback != null) authCallback.unVaildUser(t.getResults().get(0).getRsultMsg());
            return;
        }
        for (UserAuthPassBean userAuthPassBean : passBeanList) {
            if (passUser(userAuthPassBean) && !passAllow.contains(userAuthPassBean)) {//通过用户
                passAllow.add(userAuthPassBean);
                Logger.e((userAuthPassBean.getUserType() == 2 ? "管理员：" : "柜员：") + userAuthPassBean.getNumber() + " 权限通过 ");
                getP().onUserPass(userAuthPassBean, passAllow);
            }
        }
        Logger.e("  检查校验 " + (openRule == null ? " rule isnull " : openRule));
        // Checked even when no new user was added to passAllow, because the rule may depend on
        // presenter state such as the tag.
        if (checkRoule()) {
            Logger.e("验证通过");
            // A repeated success after the first is ignored, so pausing and onAuthPass happen
            // once.
            if (isAuthPass) return;
            isAuthPass = true;
            pauseFace();
            pauseFinger();
            if (authCallback != null) authCallback.onAuthPass(passBeanList, passAllow);
        } else {
            // When the rule is not yet met, the prompt is chosen by the type of the triggering
            // entity and that user's missing factors.
            if (t instanceof ResultFaceAuthEntity) {
                playAudio((ResultFaceAuthEntity) t);
            } else if (t instanceof ResultFingerAuthEntity) {
                playAudio((ResultFingerAuthEntity) t);
            } else if (t instanceof ResultPasswordAuthEntity) {
                playAudio((ResultPasswordAuthEntity) t);
            }
        }
    }

    /**
     * For each bean, the first non-null of face, finger and password is used, and the valid-time
     * flag of its first result decides. Any exception counts as invalid, so one bean with no
     * usable result blocks the whole group.
     */
    private boolean isVaildUser(List<UserAuthPassBean> passBeanList) {
        for (UserAuthPassBean userAuthPassBean : passBeanList) {
            try {
                ResultAuthEntity authEntity = userAuthPassBean.getFaceAuthEntity();
                if (Obj.isNULL(authEntity)) authEntity = userAuthPassBean.getFingerAuthEntity();
                if (Obj.isNULL(authEntity)) authEntity = userAuthPassBean.getPasswordAuthEntity();
                ResultAuthEntity.AuthEntity authEntity1 = authEntity.getResults().get(0);
                if (!authEntity1.isUserVaildTime()) return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void playAudio(ResultPasswordAuthEntity authEntity) {
        UserAuthPassBean bean = getPassBean(authEntity);
        if (Obj.isNULL(bean)) return;
        bean.getPasswordAuthEntity();
    }

    /**
     * The prompt depends on the mode of the new finger result. Mode 1 asks for a password only on
     * the stree tags. Modes 2 and 3 ask for a face. Mode 6 asks for a password. Modes 4 and 7 ask
     * for a face first, then a password. Other modes stay silent.
     */
    private void playAudio(ResultFingerAuthEntity authEntity) {
        UserAuthPassBean bean = getPassBean(authEntity);
        if (Obj.isNULL(bean)) return;
        ResultFaceAuthEntity faceAuthEntity = bean.getFaceAuthEntity();
        ResultPasswordAuthEntity passwordAuthEntity = bean.getPasswordAuthEntity();
        ResultAuthEntity.AuthEntity authEntity1 = authEntity.getResults().get(0);
        switch (authEntity1.getMode()) {
            case 1:
                // Checks whether the bean holds a password entity, not whether it passed.
                if (isAuthStree() && Obj.isNULL(bean.getPasswordAuthEntity())) {
                    OperateLogHalper.INSTANCE.log("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            case 2:
            case 3:
                if (faceAuthEntity == null) {
                    Logger.e("请验证人脸");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请验证人脸", null);
                }
                break;
            case 6:
                if (passwordAuthEntity == null) {
                    Logger.e("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            case 4:
            case 7: {
                if (faceAuthEntity == null) {
                    Logger.e("请验证人脸");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请验证人脸", null);
                } else if (passwordAuthEntity == null) {
                    Logger.e("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            }
        }

    }

    /**
     * The prompt depends on the mode of the new face result. Modes 3 and 5 ask for a fingerprint
     * first, then a password on the stree tags. Mode 4 asks for a password. Modes 6 and 7 ask for
     * a fingerprint, then a password. Mode 1 behaves as in the finger version.
     */
    private void playAudio(ResultFaceAuthEntity authEntity) {
        UserAuthPassBean bean = getPassBean(authEntity);
        if (Obj.isNULL(bean)) return;
        ResultFingerAuthEntity fingerAuthEntity = bean.getFingerAuthEntity();
        ResultPasswordAuthEntity passwordAuthEntity = bean.getPasswordAuthEntity();
        ResultAuthEntity.AuthEntity authEntity1 = authEntity.getResults().get(0);
        switch (authEntity1.getMode()) {
            case 1:
                if (isAuthStree() && Obj.isNULL(bean.getPasswordAuthEntity())) {
                    OperateLogHalper.INSTANCE.log("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            case 3:
            case 5:
                if (fingerAuthEntity == null) {
                    OperateLogHalper.INSTANCE.log("请验证指纹");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请验证指纹", null);
                } else if (isAuthStree() && Obj.isNULL(bean.getPasswordAuthEntity())) {
                    OperateLogHalper.INSTANCE.log("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            case 4:
                if (passwordAuthEntity == null) {
                    OperateLogHalper.INSTANCE.log("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            case 6:
            case 7: {
                if (fingerAuthEntity == null) {
                    OperateLogHalper.INSTANCE.log("请验证指纹");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请验证指纹", null);
                } else if (passwordAuthEntity == null) {
                    OperateLogHalper.INSTANCE.log("请输入密码");
                    MyLocalTTSUtils.getInstance().speakFLUSH("请输入密码", null);
                }
                break;
            }
        }
    }

    /**
     * Returns the bean whose number matches the entity's first result, or null. The loop does not
     * break, so the last match wins. setResult only ever adds one bean per number.
     */
    private UserAuthPassBean getPassBean(ResultAuthEntity authEntity) {
        UserAuthPassBean passBean = null;
        if (Obj.isNULL(authEntity)) return passBean;
        if (Obj.isNULL(authEntity.getResults())) return passBean;
        if (Obj.isNULL(authEntity.getResults().get(0))) return passBean;
        if (authEntity.getResults().size() == 0) return passBean;
        ResultAuthEntity.AuthEntity authEntity1 = authEntity.getResults().get(0);
        for (UserAuthPassBean passBean1 : passBeanList) {
            if (passBean1.getNumber().equals(authEntity1.getNumber())) {
                passBean = passBean1;
            }
        }
        return passBean;
    }

    /**
     * On the two non-operating tags, the presenter's isoNonOperating thresholds replace the door
     * rule. With no rule, only the two defend tags pass, and they pass without counting anyone.
     * Otherwise groupMode picks the rule: 1 single manager, 2 several managers, 3 manager and
     * teller. Any other mode never passes.
     */
    private boolean checkRoule() {
        Logger.e("checkRoule " + openRule);
        Logger.e("passAllow " + passAllow);
        if (getP().tag == MainAuthFragment.non_operating_auth
                || getP().tag == MainAuthFragment.stree_non_operating_auth) {
            return particularGroup(getP().isoNonOperating);
        }
        if (Obj.isNULL(openRule))
            return getP().tag == MainAuthFragment.reset_defend_auth
                    || getP().tag == MainAuthFragment.defend_auth;
        switch (openRule.getGroupMode()) {
            case 1:
                return managerSingle();
            case 2:
                return managerMore();
            case 3:
                return managerAndTeller();
            default:
                return false;
        }
    }

    /**
     * Counts users in passAllow by type: 2 and 4 as admin, 3 as teller, 1 as super; unlike the
     * other rules, type 1 does not count as admin here. Without settings the minimums are 1 admin
     * and no others. Example: one type-2 user with null settings gives 1 ≥ 1, 0 ≥ 0, 0 ≥ 0, which
     * passes.
     */
    private boolean particularGroup(TimeOpSetInfo timeOpSetInfo) {
        if (passAllow == null || passAllow.size() == 0) return false;
        int adminCount = 0;
        int tellerCount = 0;
        int superCount = 0;
        for (UserAuthPassBean userAuthPassBean : passAllow) {
            if (userAuthPassBean == null) continue;

            if (userAuthPassBean.getUserType() == 2 || userAuthPassBean.getUserType() == 4) {
                adminCount++;
            } else if (userAuthPassBean.getUserType() == 3) {
                tellerCount++;
            } else if (userAuthPassBean.getUserType() == 1) {
                superCount++;
            }
        }
        int saveMinAdmin = Obj.notNULL(timeOpSetInfo) ? timeOpSetInfo.getAdminCount() : 1;
        int saveMinTeller = Obj.notNULL(timeOpSetInfo) ? timeOpSetInfo.getBankTellerCount() : 0;
        int saveMinSuper = Obj.notNULL(timeOpSetInfo) ? timeOpSetInfo.getSuperAdminCount() : 0;
        return adminCount >= saveMinAdmin
                && tellerCount >= saveMinTeller
                && superCount >= saveMinSuper;
    }

    /**
     * Types 1, 2 and 4 count as admin and type 3 as teller. At least one of each is required, and
     * their total must reach the rule's number. Example with num 3: two admins plus one teller
     * pass, three admins fail.
     */
    private boolean managerAndTeller() {
        Logger.e("managerAndTeller " + passAllow);
        if (passAllow == null || passAllow.size() == 0) return false;
        int adminCount = 0;
        int tellerCount = 0;
        for (UserAuthPassBean userAuthPassBean : passAllow) {
            if (userAuthPassBean == null) continue;
            if (userAuthPassBean.getUserType() == 2 || userAuthPassBean.getUserType() == 4
            || userAuthPassBean.getUserType() == 1) {
                adminCount++;
            } else if (userAuthPassBean.getUserType() == 3) {
                tellerCount++;
            }
        }
        return adminCount >= 1 && tellerCount >= 1 && (adminCount + tellerCount) >= openRule.getNum();
    }

    /**
     * Counts down from the rule's number for each type 1, 2 or 4 user and passes on reaching
     * exactly 0. Example: num 2 with two such users reaches 0 and passes. A num of 0 or less can
     * never reach 0, so it never passes.
     */
    private boolean managerMore() {
        if (passAllow == null || passAllow.size() == 0) return false;
        int num = openRule.getNum();
        for (UserAuthPassBean userAuthPassBean : passAllow) {
            if (userAuthPassBean == null) continue;
            if (userAuthPassBean.getUserType() == 2 || userAuthPassBean.getUserType() == 1
                    || userAuthPassBean.getUserType() == 4) {
                num--;
                if (num == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes as soon as one user of type 1, 2 or 4 is in passAllow.
     */
    private boolean managerSingle() {
        if (passAllow == null || passAllow.size() == 0) return false;
        for (UserAuthPassBean userAuthPassBean : passAllow) {
            if (userAuthPassBean == null) continue;
            if (userAuthPassBean.getUserType() == 2 || userAuthPassBean.getUserType() == 1
                    || userAuthPassBean.getUserType() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for the stree door and stree non-operating tags. These add a password step to
     * modes 1, 2, 3 and 5.
     */
    private boolean isAuthStree() {
        return auth_tag == MainAuthFragment.stree_door_auth
                || auth_tag == MainAuthFragment.stree_non_operating_auth;
    }

    /**
     * Maps a user's authMode to the factors needed. 1: face or finger. 2: face. 5: finger. 3: face
     * plus finger. 4: face plus password. 6: finger plus password. 7: all three, checked pair by
     * pair and stopping at the first pair that fails.
     */
    private boolean passUser(UserAuthPassBean userAuthPassBean) {
        switch (userAuthPassBean.getAuthMode()) {
            case 1:
                return onlyPass(userAuthPassBean, 1);
            case 2:
                return onlyPass(userAuthPassBean, 2);
            case 3://指纹+人脸
                return group2(userAuthPassBean, 3);
            case 4:
                return group2(userAuthPassBean, 4, true);
            case 5:
                return onlyPass(userAuthPassBean, 5);
            case 6:
                return group2(userAuthPassBean, 6, true);
            case 7:
                if (!group2(userAuthPassBean, 3))
                    return false;
                if (!group2(userAuthPassBean, 4, true))
                    return false;
                if (!group2(userAuthPassBean, 6, true))
                    return false;
                return true;
            default:
                return false;
        }
    }

    private boolean group2(UserAuthPassBean userAuthPassBean, int authMode) {
        return group2(userAuthPassBean, authMode, false);
    }

    /**
     * Picks the two factors for the mode. If the first factor is present but the required password
     * is not, it opens the password dialog and fails. For mode 3 on the stree tags or with
     * isNeedPs, a passed password returns true at once, skipping the status and number comparison
     * below.
     */
    private boolean group2(UserAuthPassBean userAuthPassBean, int authMode, boolean isNeedPs) {
        ResultAuthEntity firstAuthEntity = null;
        ResultAuthEntity secondAuthEntity = null;
        switch (authMode) {
            case 3:
                firstAuthEntity = userAuthPassBean.getFaceAuthEntity();
                secondAuthEntity = userAuthPassBean.getFingerAuthEntity();
                if (Obj.notNULL(firstAuthEntity) && Obj.notNULL(secondAuthEntity)) {
                    if (isAuthStree() || isNeedPs) {
                        ResultPasswordAuthEntity passwordAuthEntity = userAuthPassBean.getPasswordAuthEntity();
                        if (Obj.notNULL(passwordAuthEntity) && Obj.notNULL(passwordAuthEntity.getResults()) && passwordAuthEntity.getResults().get(0).getStatus() == 1) {
                            return true;
                        }
                        showPasswordDialog(firstAuthEntity);
                        return false;
                    }
                }
                break;
            case 4:
                firstAuthEntity = userAuthPassBean.getFaceAuthEntity();
                secondAuthEntity = userAuthPassBean.getPasswordAuthEntity();
                if (firstAuthEntity != null && secondAuthEntity == null && isNeedPs) {
                    showPasswordDialog(firstAuthEntity);
                    return false;
                }
                break;
            case 6:
                firstAuthEntity = userAuthPassBean.getFingerAuthEntity();
                secondAuthEntity = userAuthPassBean.getPasswordAuthEntity();
                if (firstAuthEntity != null && secondAuthEntity == null && isNeedPs) {
                    showPasswordDialog(firstAuthEntity);
                    return false;
                }
                break;
        }

        // Both factors must be held before they can be compared.
        if (firstAuthEntity == null || secondAuthEntity == null)
            return false;


        List<ResultAuthEntity.AuthEntity> firstResults = firstAuthEntity.getResults();
        List<ResultAuthEntity.AuthEntity> secondResults = secondAuthEntity.getResults();
        if (firstResults == null || firstResults.size() == 0 || secondResults == null || secondResults.size() == 0)
            return false;
        ResultAuthEntity.AuthEntity firstResult = firstResults.get(0);
        ResultAuthEntity.AuthEntity secondResult = secondResults.get(0);

        // Both first results must have status 1 and carry the same user number.
        if (!(firstResult != null
                && secondResult != null
                && firstResult.getStatus() == 1
                && secondResult.getStatus() == 1
                && firstResult.getNumber().equals(secondResult.getNumber()))) {
            return false;
        }
        return true;
    }

    /**
     * Mode 1 accepts a passed face, falling back to a passed fingerprint. Modes 2 and 5 each need
     * their own factor. On the stree tags any success also needs a passed password; otherwise the
     * password dialog opens and the check fails.
     */
    private boolean onlyPass(UserAuthPassBean userAuthPassBean, int authMode) {
        boolean result = false;
        ResultAuthEntity faceAuthEntity = null;
        ResultAuthEntity fingerAuthEntity = null;
        ResultPasswordAuthEntity passwordAuthEntity = userAuthPassBean.getPasswordAuthEntity();
        switch (authMode) {
            case 1:
                faceAuthEntity = userAuthPassBean.getFaceAuthEntity();
                fingerAuthEntity = userAuthPassBean.getFingerAuthEntity();
                if (!(result = getBooleanResult(faceAuthEntity))) {
                    result = getBooleanResult(fingerAuthEntity);
                }
                if (result && isAuthStree()) {
                    if (Obj.notNULL(passwordAuthEntity) && Obj.notNULL(passwordAuthEntity.getResults()) && passwordAuthEntity.getResults().get(0).getStatus() == 1) {
                        OperateLogHalper.INSTANCE.log("密码验证通过");
                        return true;
                    }
                    // The dialog gets the face entity when one is held, else the fingerprint
                    // entity, even if the face is the one that failed.
                    showPasswordDialog(Obj.notNULL(faceAuthEntity) ? faceAuthEntity : fingerAuthEntity);
                    return false;
                }
                break;
            case 5:
                fingerAuthEntity = userAuthPassBean.getFingerAuthEntity();
                result = getBooleanResult(fingerAuthEntity);
                if (result && isAuthStree()) {
                    if (Obj.notNULL(passwordAuthEntity) && Obj.notNULL(passwordAuthEntity.getResults()) && passwordAuthEntity.getResults().get(0).getStatus() == 1) {
                        OperateLogHalper.INSTANCE.log("密码验证通过");
                        return true;
                    }
                    showPasswordDialog(fingerAuthEntity);
                    return false;
                }
                break;
            case 2:
                faceAuthEntity = userAuthPassBean.getFaceAuthEntity();
                result = getBooleanResult(faceAuthEntity);
                if (result && isAuthStree()) {
                    if (Obj.notNULL(passwordAuthEntity) && Obj.notNULL(passwordAuthEntity.getResults()) && passwordAuthEntity.getResults().get(0).getStatus() == 1) {
                        OperateLogHalper.INSTANCE.log("密码验证通过");
                        return true;
                    }
                    showPasswordDialog(faceAuthEntity);
                    return false;
                }
                break;
        }
        return result;
    }

    /**
     * True only when the entity's first result exists and has status 1.
     */
    private boolean getBooleanResult(ResultAuthEntity resultAuthEntity) {
        if (Obj.notNULL(resultAuthEntity)) {
            List<ResultAuthEntity.AuthEntity> results = resultAuthEntity.getResults();
            if (Obj.notNULL(results)) {
                ResultAuthEntity.AuthEntity authEntity = results.get(0);
                if (Obj.notNULL(authEntity) && authEntity.getStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For every stored result with status 1, finds the bean with the same number. If there is
     * none, it creates one whose authMode, number and userType come from that result. An existing
     * bean only gets a factor slot filled when that slot is empty, so a newer entity in the map
     * does not replace one already attached.
     */
    private <T extends ResultAuthEntity> void setResult(Map<String, T> resultMap) {
        Set<String> numbers = resultMap.keySet();
        for (String number : numbers) {
            T t = resultMap.get(number);
            if (t == null) continue;
            ResultAuthEntity.AuthEntity result = t.getResults().get(0);
            if (result == null || result.getStatus() != 1) continue;
            UserAuthPassBean user = null;
            for (UserAuthPassBean userAuthPassBean : passBeanList) {
                if (userAuthPassBean.getNumber().equals(result.getNumber())) {
                    user = userAuthPassBean;
                    break;
                }
            }
            if (user == null) {
                UserAuthPassBean bean = new UserAuthPassBean();
                bean.setAuthMode(result.getMode());
                bean.setNumber(result.getNumber());
                bean.setUserType(result.getUserType());
                if (t instanceof ResultFaceAuthEntity) {
                    bean.setFaceAuthEntity((ResultFaceAuthEntity) t);
                } else if (t instanceof ResultFingerAuthEntity) {
                    bean.setFingerAuthEntity((ResultFingerAuthEntity) t);
                } else if (t instanceof ResultPasswordAuthEntity) {
                    bean.setPasswordAuthEntity((ResultPasswordAuthEntity) t);
                }
                Logger.e("passBeanList.add " + bean.toString());
                passBeanList.add(bean);
            } else {
                if (t instanceof ResultFaceAuthEntity && user.getFaceAuthEntity() == null) {
                    user.setFaceAuthEntity((ResultFaceAuthEntity) t);
                } else if (t instanceof ResultFingerAuthEntity && user.getFingerAuthEntity() == null) {
                    user.setFingerAuthEntity((ResultFingerAuthEntity) t);
                } else if (t instanceof ResultPasswordAuthEntity && user.getPasswordAuthEntity() == null) {
                    user.setPasswordAuthEntity((ResultPasswordAuthEntity) t);
                }
            }
        }
    }

    /**
     * The presenter receives the entity so the dialog can be tied to that result.
     */
    private void showPasswordDialog(ResultAuthEntity resultAuthEntity) {
        Logger.e("showPasswordDialog.");
        getP().showPasswordDialog(resultAuthEntity);
    }


    /**
     * Preview frames and face-detection callbacks both go to face(), which applies the same
     * throttle.
     */
    private class MyCameraCall implements CameraHelper.CameraCall {
        /**
         * Sequence number sent with each face request, incremented per send.
         */
        private int index = 0;

        @Override
        public void onPerview(CameraHelper.FaceInfo data) {
            face(data);
        }

        @Override
        public void onCameraOpen(boolean open) {
            getP().onCameraOpen();
        }

        @Override
        public void onPicData(byte[] data) {

        }

        /**
         * A frame is skipped only while the last send is under 2000 ms old and the code is either
         * busy, inside faceTime, or paused. Example with faceTime 200: a send 100 ms ago blocks;
         * one 2500 ms ago allows a send even if isPerpareFace is still set. After a result resets
         * faceSendTime to 0, the next frame is sent.
         */
        private void face(CameraHelper.FaceInfo data) {
            boolean isUnAllow = System.currentTimeMillis() - faceSendTime < faceTime;
            boolean recentlySent = System.currentTimeMillis() - faceSendTime < 2000;
            if ((isPerpareFace || isUnAllow || pauseFace) && recentlySent) return;
            // Marked busy before sending. onSend clears it when the bus reports this request going
            // out.
            isPerpareFace = true;

            Logger.e("clientTag " + clientTag + " length  " + data.getData().length);
            // The second frame comes from cameraHelper2, waiting 50 or 500 depending on clientTag,
            // and is encoded as irPic. The given frame becomes rgbPic.
            sendFaceInfo(data, cameraHelper2.tackaPerviewData(clientTag > 0 ? 50 : 500));
        }

        private void sendFaceInfo(CameraHelper.FaceInfo data, CameraHelper.FaceInfo faceInfo2) {
            Logger.e("sendFaceInfo " + data.getIndex());
            String irPic = getEncodeFromInfo(clientTag, faceInfo2);
            String rgbPic = getEncodeFromInfo(clientTag, data);
            // If either picture fails to encode, nothing is sent and faceSendTime keeps its old
            // value.
            if (TextUtils.isEmpty(rgbPic) || TextUtils.isEmpty(irPic)) return;
            baseEntity = WebMessageHelper.getInstance().sendFaceAuthData(isAuthStree(),
                    index++, irPic, rgbPic, data);
            // Stamped after the send call, so the throttle window starts when the request has been
            // handed off.
            faceSendTime = System.currentTimeMillis();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onFaceData(Camera.Face[] faces, CameraHelper.FaceInfo data) {
            face(data);
        }
    }

    /**
     * EventBus subscriber for outgoing socket requests. It releases the face busy flag when the
     * outgoing request is the stored face request by reference, or when no face request has been
     * stored yet.
     */
    @Subscribe
    public void onSend(EventSocketSend send) {
        BaseEntity request = send.getRequest();
        if (request == baseEntity || baseEntity == null) {
            isPerpareFace = false;
        }
    }


    /**
     * Turns identified fingerprint templates into throttled server requests. It also forwards
     * captured images to the view; the register callbacks do nothing.
     */
    private class MyFingerCall extends BaseFingerCall {

        /**
         * True from the moment a template is accepted until the background send finishes.
         */
        private boolean isPrepareFinger = false;

        private int index = 0;

        public MyFingerCall(FingerHelper fingerHelper) {
            super(fingerHelper);
        }

        @Override
        public void onFingerStart() {
            super.onFingerStart();
            MainActionLogHalper.INSTANCE.log("onFingerStart");
            // In test mode, the presenter's back() runs 100 ms after the reader starts.
            if (MainAuthFragment.test) {
                RxUtils.delyRun(new Runnable() {
                    @Override
                    public void run() {
                        getP().back();
                    }
                }, 100);
            }
        }

        @Override
        public void onFingerInitFailed(int code) {

        }

        @Override
        public void onFingerConnectFailed() {
            super.onFingerConnectFailed();
            MainActionLogHalper.INSTANCE.log("onFingerConnectFailed");
        }

        /**
         * The success flag, score and id are not used. Any non-empty template is sent for
         * server-side matching unless the throttle or pause blocks it.
         */
        @Override
        public void onIdentifyState(boolean success, byte[] template, String message, int score, int id) {
            if (template == null || template.length == 0) return;
            if (unAllow()) return;
            isPrepareFinger = true;
            sendFinger(template);
        }


        /**
         * Runs on the inherited thread pool. The template is Base64-encoded and sent with the
         * fingler type and the next index. The timestamp and busy flag are updated on the pool
         * thread after the send call.
         */
        private void sendFinger(byte[] template) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    WebMessageHelper.getInstance().sendFingerData(isAuthStree(),
                            Base64Util.encode(template), FinglerType.fingler.getType(), index++);
                    fingerSendTime = System.currentTimeMillis();
                    isPrepareFinger = false;
                }
            });
        }

        /**
         * Blocks while a send is in flight, within fingerTime of the last send, or while finger
         * matching is paused.
         */
        private boolean unAllow() {
            boolean isUnAllow = isPrepareFinger || System.currentTimeMillis() - fingerSendTime < fingerTime;
            return isUnAllow || pauseFinger;
        }


        @Override
        public void onRegisterSuccess(String userID, String der) {

        }

        @Override
        public void onRegisterFailed(String userID, int num) {

        }

        @Override
        public void onRegisterExists(String userID) {

        }

        @Override
        public void onPressAgain(String userID, int num) {

        }

        /**
         * Passes the captured image to the view. Any exception from the presenter or view is
         * caught and only printed.
         */
        @Override
        public void onCaptureImage(Bitmap bitmap) {
            try {
                getP().getV().onFingerBitMap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUsbPermissionFailed() {

        }

        @Override
        public void requestStoragePermission(String[] permission) {

        }
    }

}
