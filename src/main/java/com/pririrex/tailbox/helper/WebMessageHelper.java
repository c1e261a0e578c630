/*
 * Builds the device's outgoing protocol messages and decodes and routes incoming ones, keyed by an
 * integer msgType that both directions share. Each send method wraps a request body in a
 * BaseEntity stamped with the device code and server time. It then hands the entity to sendData,
 * which posts it on RxBus unless the device is unregistered; registration and time sync are let
 * through anyway. Incoming text goes through perpareData, which unzips or decrypts it, reads
 * msgType, and reparses the same JSON into a typed body; distribute then passes that body to a
 * per-type handler that posts it on RxBus or EventBus. The one shared instance also holds the
 * pending heartbeat timeout, which sendHeartBeat arms and a distributed heartbeat reply cancels.
 */
package com.pririrex.tailbox.helper;

import android.content.pm.PackageInfo;

import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.utils.DoubleClickHelper;
import com.pririrex.tailbox.utils.LogManager;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.draratra.aland.websocket.webClient.WebClientManager;
import com.draratra.aland.websocket.webClient.api.IWebClientManager;
import com.draratra.aland_public_module.TimerManager;
import com.draratra.aland_public_module.encryption.EncryptionHelper;
import com.draratra.aland_public_module.helper.TimeCheckHelper;
import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import com.draratra.aland_public_module.iso.db.entity.DevicesEventInfo;
import com.draratra.aland_public_module.iso.event.EventNewRule;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.BaseRequestEntity;
import com.draratra.aland_public_module.web_entity.ClientPullUpdataInfoEntity;
import com.draratra.aland_public_module.web_entity.RequestAuthFinglerIdEntity;
import com.draratra.aland_public_module.web_entity.RequestCallEntity;
import com.draratra.aland_public_module.web_entity.RequestCheckAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestDeploymentEntity;
import com.draratra.aland_public_module.web_entity.RequestDeploymentStatusEntity;
import com.draratra.aland_public_module.web_entity.RequestEventInfoEntity;
import com.draratra.aland_public_module.web_entity.RequestFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.RequestOpenDoorEntity;
import com.draratra.aland_public_module.web_entity.RequestPasswordEntity;
import com.draratra.aland_public_module.web_entity.RequestPerpareRebootEntity;
import com.draratra.aland_public_module.web_entity.RequestQueryDoorStatusEntity;
import com.draratra.aland_public_module.web_entity.RequestResetDeploymentEntity;
import com.draratra.aland_public_module.web_entity.RequestSettingEntity;
import com.draratra.aland_public_module.web_entity.RequestStreePasswordEntity;
import com.draratra.aland_public_module.web_entity.RequestSyncTimeEntity;
import com.draratra.aland_public_module.web_entity.RequestUserPassEntity;
import com.draratra.aland_public_module.web_entity.ResultCallEntity;
import com.draratra.aland_public_module.web_entity.ResultCancelAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultCheckAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDeploymentEntity;
import com.draratra.aland_public_module.web_entity.ResultDeploymentStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultEventInfoEntity;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultHeartBeatEntity;
import com.draratra.aland_public_module.web_entity.ResultNumalOpenEntity;
import com.draratra.aland_public_module.web_entity.ResultOpenDoorEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPerpareRebootEntity;
import com.draratra.aland_public_module.web_entity.ResultRbFinglersEntity;
import com.draratra.aland_public_module.web_entity.ResultRegisterEntity;
import com.draratra.aland_public_module.web_entity.ResultResetDeploymentEntity;
import com.draratra.aland_public_module.web_entity.ResultSettingEntity;
import com.draratra.aland_public_module.web_entity.ResultStreePasswordEntity;
import com.draratra.aland_public_module.web_entity.ResultSyncTimeEntity;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.aland_public_module.web_entity.ServerUpdataResultEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.data.StringZipUtils;
import com.draratra.utilslib.log.LogUtil;
import com.draratra.utilslib.os.AppInfoUtil;
import com.draratra.utilslib.os.NetworkInfoUtil;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Used as a lazily created singleton. Creating it subscribes it to EventBus, so
 * onRequestEventInfoEntity receives events only after the first getInstance call.
 */
public class WebMessageHelper {
    private static WebMessageHelper messageHelper;
    private String tag = this.getClass().getSimpleName();
    /**
     * Shared Gson used by preaseJson for the typed second parse. The plain branch of perpareData
     * builds its own Gson for the untyped first parse.
     */
    private Gson gson = new GsonBuilder().create();
    /**
     * Handle of the pending 10-second heartbeat timeout, or null when none is armed. It is written
     * from the timer's onSubscribe and cleared by cancelHeartbat.
     */
    Disposable hrartbeatDisposable = null;

    private WebMessageHelper() {
        // 注册
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the instance on first call under the class lock, so concurrent first callers get one
     * instance and one EventBus registration.
     */
    public static synchronized WebMessageHelper getInstance() {
        synchronized (WebMessageHelper.class) {
            if (messageHelper == null) {
                messageHelper = new WebMessageHelper();
            }
        }
        return messageHelper;
    }

    /**
     * Sends msgType 1 with the local IP and MAC. Type 1 is the one message sendData passes while
     * AppConfig reports the device unregistered, so it can go out before any other request.
     */
    public void sendRegister() {
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        baseRequestEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));

        BaseEntity<BaseRequestEntity> baseEntity = new BaseEntity(1, baseRequestEntity);
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        sendData(baseEntity);
    }


    // 拉门规则
    public void pullDoorOpenRule() {
        // Type 10 request carrying only MAC and IP. The reply is handled by doorOpenRule, which
        // compares it with the cached rule and then caches it.
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));
        baseRequestEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        BaseEntity<BaseRequestEntity> baseEntity = new BaseEntity<>(10, baseRequestEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    // 拉取UI数据
    public void pullUiData() {
        // Type 2 request. The reply is stored via CacheConfig.cacheUiInfo in uiData before it is
        // posted.
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));
        baseRequestEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        BaseEntity<BaseRequestEntity> baseEntity = new BaseEntity<>(2, baseRequestEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    /**
     * The single exit for every outgoing message: it hands the entity to RxBus rather than writing
     * to a connection itself. Any exception is caught and printed, so callers never see a failure.
     */
    private void sendData(BaseEntity baseRequestEntity) {
        try {
            // Null entities are dropped without logging.
            if (Obj.isNULL(baseRequestEntity)) return;
            // 同步时间不检查注册状态
            if (baseRequestEntity.getMsgType() == 19) {
                RxBus.post(baseRequestEntity);
                return;
            }
            // Every type except registration (1) is refused while unregistered. For example, a
            // heartbeat (3) sent before registration is logged and dropped, even though
            // sendHeartBeat has already armed its timeout.
            if (!AppConfig.isRegister() && baseRequestEntity.getMsgType() != 1) {
                IWebClientManager iWebClientManager = WebClientManager.getClientManager(AppConfig.getWsUrl());
                // The logged reason depends on the client for AppConfig.getWsUrl(). With a
                // connected client the failure is put down to registration; otherwise it is put
                // down to the missing connection.
                LogManager.saveSendErrorLog(GsonUtils.toJson(baseRequestEntity), Obj.notNULL(iWebClientManager) && iWebClientManager.isConnect() ? "设备未注册" : "设备未连接！");
                notifyDeviceUnregister();
                return;
            }
            RxBus.post(baseRequestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 通知设备未注册
    private void notifyDeviceUnregister() {
    }

    /**
     * @return 准备数据
     */
    public BaseEntity perpareData(String message) {
        // Decodes one received string into a typed BaseEntity in two passes: first as a raw
        // BaseEntity only to read msgType, then again with the TypeToken for that type. Returns
        // null for null input, when the first pass yields null, and for any decode or parse
        // exception, which is caught below.
        if (Obj.isNULL(message)) return null;
        try {
            BaseEntity<BaseEntity> tmp;
            // App.isZipData and App.isEncrypt set the steps: Base64-zipped text is unzipped first,
            // then either decrypted or parsed as plain JSON.
            if (App.isEncrypt()) {
                tmp = EncryptionHelper.getInstance().decrypt(App.isZipData() ? StringZipUtils.unzipBase64(message) : message, BaseEntity.class);
            } else {
                String plain = App.isZipData() ? StringZipUtils.unzipBase64(message) : message;
                tmp = new Gson().fromJson(plain, BaseEntity.class);
                // In this branch decryptStr is set to the unzipped message, and that is the string
                // parsed again below.
                tmp.setDecryptStr(plain);
            }
            if (Obj.isNULL(tmp)) return null;
            int msgType = tmp.getMsgType();
            // type stays null for msgTypes with no case below, such as 20 or 22. It is then passed
            // as null to the Obj.isNULL check in preaseJson.
            Type type = null;
            switch (msgType) {
                case 1:
                    type = new TypeToken<BaseEntity<ResultRegisterEntity>>() {
                    }.getType();
                    break;
                case 2:
                    type = new TypeToken<BaseEntity<ResultUiEntity>>() {
                    }.getType();
                    break;
                case 3:
                    type = new TypeToken<BaseEntity<ResultHeartBeatEntity>>() {
                    }.getType();
                    break;
                case 4:
                    type = new TypeToken<BaseEntity<ResultCallEntity>>() {
                    }.getType();
                    break;
                case 5:
                    type = new TypeToken<BaseEntity<ResultFaceAuthEntity>>() {
                    }.getType();
                    break;
                case 6:
                    type = new TypeToken<BaseEntity<ResultFingerAuthEntity>>() {
                    }.getType();
                    break;
                case 7:
                    type = new TypeToken<BaseEntity<ResultOpenDoorEntity>>() {
                    }.getType();
                    break;
                case 8:
                    type = new TypeToken<BaseEntity<ResultCancelAuthEntity>>() {
                    }.getType();
                    break;
                case 9:
                    type = new TypeToken<BaseEntity<ResultDoorOpenStatusEntity>>() {
                    }.getType();
                    break;
                case 10:
                    type = new TypeToken<BaseEntity<ResultDoorOpenRule>>() {
                    }.getType();
                    break;
                case 11:
                    type = new TypeToken<BaseEntity<ResultPasswordAuthEntity>>() {
                    }.getType();
                    break;
                case 12:
                    type = new TypeToken<BaseEntity<ResultCheckAuthEntity>>() {
                    }.getType();
                    break;
                case 13:
                    type = new TypeToken<BaseEntity<ResultNumalOpenEntity>>() {
                    }.getType();
                    break;
                case 14:
                    type = new TypeToken<BaseEntity<ResultStreePasswordEntity>>() {
                    }.getType();
                    break;
                case 15:
                    type = new TypeToken<BaseEntity<ResultSettingEntity>>() {
                    }.getType();
                    break;
                case 16:
                    type = new TypeToken<BaseEntity<ResultEventInfoEntity>>() {
                    }.getType();
                    break;
                case 17:
                    type = new TypeToken<BaseEntity<DevicesEventInfo>>() {
                    }.getType();
                    break;
                case 18:
                    // Type 18 skips the typed parse and returns the first-pass entity unchanged.
                    // Its body therefore stays whatever the untyped BaseEntity parse produced.
                    return tmp;
                case 19:
                    type = new TypeToken<BaseEntity<ResultSyncTimeEntity>>() {
                    }.getType();
                    break;
                case 21:
                    type = new TypeToken<BaseEntity<ResultRbFinglersEntity>>() {
                    }.getType();
                    break;
                case 23:
                    type = new TypeToken<BaseEntity<ResultPerpareRebootEntity>>() {
                    }.getType();
                    break;
                case 24:
                    type = new TypeToken<BaseEntity<ServerUpdataResultEntity>>() {
                    }.getType();
                    break;

                case 25:
                    type = new TypeToken<BaseEntity<ResultDeploymentEntity>>() {
                    }.getType();
                    break;
                case 26:
                    type = new TypeToken<BaseEntity<ResultResetDeploymentEntity>>() {
                    }.getType();
                    break;

                case 27:
                    type = new TypeToken<BaseEntity<ResultDeploymentStatusEntity>>() {
                    }.getType();
                    break;

            }
            // Reparses the stored JSON text rather than the raw message, because the raw message
            // may still be zipped or encrypted.
            return preaseJson(tmp.getDecryptStr(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Typed second pass: Gson builds the body class named by type, and the source JSON is kept on
     * the result in decryptStr. Parse errors propagate to perpareData, which catches them and
     * returns null.
     */
    private <T> BaseEntity preaseJson(String message, Type type) throws Exception {
        if (Obj.isNULL(message, type)) return null;
        BaseEntity tmp = gson.fromJson(message, type);
        tmp.setDecryptStr(message);
        return tmp;
    }

    // 事件分发
    public void distribute(BaseEntity baseEntity) {
        // baseEntity must be non-null, since it is dereferenced here before any check.
        Logger.e(" distribute " + baseEntity.toString());
        // DoubleClickHelper is reset on every incoming message, including ones dropped below for a
        // null body.
        DoubleClickHelper.reset();
        // A message without a body reaches no handler.
        if (Obj.isNULL(baseEntity.getBody())) return;
        int msgType = baseEntity.getMsgType();
        // Types 18, 19, 20 and 22 have no case here, so they are dropped even when perpareData
        // parsed them.
        switch (msgType) {
            case 1:
                registerDevice(baseEntity);
                break;
            case 2:
                uiData(baseEntity);
                break;
            case 3:
                heartBeat(baseEntity);
                break;
            case 4:
                audioVideoCall(baseEntity);
                break;
            case 5:
                faceAuth(baseEntity);
                break;
            case 6:
                fingleAuth(baseEntity);
                break;
            case 7:
                opeTheDoor(baseEntity);
                break;
            case 8:
                cancelAuth(baseEntity);
                break;
            case 9:
                checkDoorStatus(baseEntity);
                break;
            case 10:
                doorOpenRule(baseEntity);
                break;
            case 11:
                passwordAuth(baseEntity);
                break;
            case 12:
                checkAuth(baseEntity);
                break;
            case 13:
                numorOpen(baseEntity);
                break;
            case 14:
                authStreePassword(baseEntity);
                break;
            case 15:
                syncSetting(baseEntity);
                break;
            case 16:
                eventPush(baseEntity);
                break;
            case 17:
                eventIsoSend(baseEntity);
                break;
            case 21:
                rbfinglers(baseEntity);
                break;

            case 23:
                isoPerpareReboot(baseEntity);
                break;

            case 24:
                updata(baseEntity);
                break;

            case 25:
            case 26:
            case 27:
                // Deployment replies go to EventBus without the body class check that most other
                // handlers make.
                EventBus.getDefault().post(baseEntity.getBody());
                break;
        }
    }

    /**
     * Like most handlers, this forwards the body only when it has the class perpareData chose for
     * its msgType; anything else is dropped without logging.
     */
    private void updata(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof ServerUpdataResultEntity)) return;
        EventBus.getDefault().post(body);
    }

    private void isoPerpareReboot(BaseEntity baseEntity) {
        // Logs the whole entity as JSON before the check, so a reboot reply with an unexpected
        // body still shows up in the log.
        Logger.e(GsonUtils.toJson(baseEntity));
        Object body = baseEntity.getBody();
        if (!(body instanceof ResultPerpareRebootEntity)) return;
        EventBus.getDefault().post(body);
    }

    /**
     * Type 21 reply, forwarded on EventBus.
     */
    private void rbfinglers(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof ResultRbFinglersEntity)) return;
        EventBus.getDefault().post(body);
    }

    /**
     * Type 17 device event, forwarded on EventBus.
     */
    private void eventIsoSend(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof DevicesEventInfo)) return;
        EventBus.getDefault().post(body);
    }

    /**
     * Type 16 event reply, forwarded on EventBus.
     */
    private void eventPush(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof ResultEventInfoEntity)) return;
        EventBus.getDefault().post(body);
    }

    /**
     * Settings replies go to RxBus, not EventBus, so subscribers must listen on RxBus to get them.
     */
    private void syncSetting(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof ResultSettingEntity)) return;
        RxBus.post(body);
    }

    /**
     * Type 14 reply, forwarded on EventBus.
     */
    private void authStreePassword(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof ResultStreePasswordEntity)) return;
        EventBus.getDefault().post(body);
    }

    /**
     * Type 13 reply, forwarded on RxBus.
     */
    private void numorOpen(BaseEntity baseEntity) {
        Object body = baseEntity.getBody();
        if (!(body instanceof ResultNumalOpenEntity)) return;
        RxBus.post(body);
    }

    /**
     * Type 12 reply, forwarded on RxBus.
     */
    private void checkAuth(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultCheckAuthEntity)) return;
        RxBus.post(result);
    }

    /**
     * Type 11 reply, forwarded on RxBus.
     */
    private void passwordAuth(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultPasswordAuthEntity)) return;
        RxBus.post(result);
    }

    /**
     * Caches the incoming rule and posts EventNewRule only when the effective rule changes.
     * TimeCheckHelper.checkRuls reduces each ResultDoorOpenRule to one OpenRule, so the two single
     * rules are compared, not the whole replies.
     */
    private void doorOpenRule(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultDoorOpenRule)) return;
        ResultDoorOpenRule ruleResult = (ResultDoorOpenRule) result;
        // A reply with no rule data stores an empty ResultDoorOpenRule and skips the change check.
        if (Obj.isNULL(ruleResult.getDoorOpenRule())) {
            CacheConfig.cacheOpenRule(new ResultDoorOpenRule());
        } else {
            ResultDoorOpenRule.OpenRule newRule = TimeCheckHelper.checkRuls(ruleResult);
            // The cached rule must be read before cacheOpenRule below overwrites it. In the other
            // order the new rule would be compared with itself and EventNewRule would never be
            // posted.
            ResultDoorOpenRule.OpenRule cachedRule = TimeCheckHelper.checkRuls(CacheConfig.getOpenRule());
            // A change means a rule appearing, vanishing, or differing in openMode, groupMode or
            // num. For example, cached openMode 1 and new openMode 2 with equal groupMode and num
            // posts EventNewRule; both rules null posts nothing.
            if (Obj.isNULL(newRule) && Obj.notNULL(cachedRule) ||
                    Obj.notNULL(newRule) && Obj.isNULL(cachedRule) ||
                    Obj.notNULL(newRule) && Obj.notNULL(cachedRule) &&
                            (newRule.getOpenMode() != cachedRule.getOpenMode() ||
                                    newRule.getGroupMode() != cachedRule.getGroupMode() ||
                                    newRule.getNum() != cachedRule.getNum())) {
                // 发送刷新规则
                EventBus.getDefault().post(new EventNewRule());
            }
        }
        LogUtil.e("doorOpenRule ", result);
        // The reply is stored whether or not the rule changed, then posted on RxBus.
        CacheConfig.cacheOpenRule(ruleResult);
        RxBus.post(result);
    }

    /**
     * Type 8 reply, logged and forwarded on RxBus.
     */
    private void cancelAuth(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultCancelAuthEntity)) return;
        LogUtil.e("cancelAuth ", result);
        RxBus.post(result);
    }

    /**
     * Type 9 reply, logged and forwarded on RxBus.
     */
    private void checkDoorStatus(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultDoorOpenStatusEntity)) return;
        LogUtil.e("checkDoorStatus ", result);
        RxBus.post(result);
    }

    /**
     * Type 7 reply, logged and forwarded on RxBus.
     */
    private void opeTheDoor(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultOpenDoorEntity)) return;
        Logger.e("opeTheDoor " + result);
        RxBus.post(result);
    }

    private void fingleAuth(BaseEntity baseEntity) {
        // The body is posted without a class check, unlike most handlers. This guard covers the
        // entity, whose body distribute has already checked for null.
        if (baseEntity == null) return;
        // 广播
        RxBus.post(baseEntity.getBody());
    }

    private void faceAuth(BaseEntity baseEntity) {
        // Forwards face results the same unchecked way that fingleAuth forwards finger results.
        if (baseEntity == null) return;
        // 广播
        RxBus.post(baseEntity.getBody());
    }

    /**
     * Type 4 reply, logged and forwarded on RxBus.
     */
    private void audioVideoCall(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultCallEntity)) return;
        LogUtil.e("audioVideoCall ", result);
        RxBus.post(result);
    }

    /**
     * Status 1 marks the connection alive and any other status marks it dead. Either way a reply
     * arrived, so the 10-second timeout from delyHeartBeat is cancelled before it can clear the
     * flag. Example: a status 1 reply after 3 seconds sets true and the timer never fires.
     */
    private void heartBeat(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultHeartBeatEntity)) return;
        int status = ((ResultHeartBeatEntity) result).getStatus();
        Logger.e("heartBeat:" + status);
        AppConfig.setHeartBeat(status == 1);
        cancelHeartbat();
        RxBus.post(result);
    }

    /**
     * Stores the UI data in CacheConfig first, then posts it on RxBus.
     */
    private void uiData(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        if (!(result instanceof ResultUiEntity)) return;
        CacheConfig.cacheUiInfo((ResultUiEntity) result);
        RxBus.post(result);
    }

    /**
     * Logs the body, or "null", before the class check, so rejected registration replies still
     * appear in the log.
     */
    private void registerDevice(BaseEntity baseEntity) {
        Object result = baseEntity.getBody();
        Logger.e(Obj.isNULL(result) ? "null" : result.toString());
        if (!(result instanceof ResultRegisterEntity)) return;
        RxBus.post(result);
    }

    // 发送心跳
    public void sendHeartBeat() {
        // Arms the timeout before sending, so it runs even if sendData drops the message. A reply
        // must be distributed within 10 seconds, or AppConfig's heartbeat flag is set to false.
        LogUtil.e("sendHeartBeat");
        delyHeartBeat();
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));
        baseRequestEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        BaseEntity<BaseRequestEntity> baseEntity = new BaseEntity<>(3, baseRequestEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    /**
     * Cancels any earlier timeout first, so at most one is pending. Repeated calls restart the
     * 10-second window instead of stacking timers.
     */
    private void delyHeartBeat() {
        cancelHeartbat();
        // 10秒超过返回将连接认为是失效连接
        RxUtils.timer(10L, TimeUnit.SECONDS, new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the Disposable so that heartBeat and the next delyHeartBeat can cancel
                // this timer.
                super.onSubscribe(d);
                hrartbeatDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                // Runs only if nothing disposed the timer within 10 seconds, meaning no heartbeat
                // reply was distributed in time.
                AppConfig.setHeartBeat(false);
            }
        });
    }

    private void cancelHeartbat() {
        // Works when no timer is armed: the null check skips dispose, and the field is cleared
        // either way.
        if (hrartbeatDisposable != null && !hrartbeatDisposable.isDisposed()) {
            hrartbeatDisposable.dispose();
        }
        hrartbeatDisposable = null;
    }

    public void sendCancelAuth() {
        // Type 8 request with MAC and IP. The reply goes to cancelAuth.
        LogUtil.e("sendCancelAuth");
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));
        baseRequestEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        BaseEntity<BaseRequestEntity> baseEntity = new BaseEntity<>(8, baseRequestEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public BaseEntity sendFaceAuthData(boolean stree, int index, String irPic, String rgbPic, CameraHelper.FaceInfo faceInfo) {
        // Returns the entity it built, whether or not sendData posted it. faceInfo is
        // dereferenced, so it must be non-null; its height and width travel with the IR and RGB
        // images.
        RequestFaceAuthEntity requestFaceAuthEntity = new RequestFaceAuthEntity();
        requestFaceAuthEntity.setStree(stree);
        requestFaceAuthEntity.setIrFacePic(irPic);
        requestFaceAuthEntity.setRgbFacePic(rgbPic);
        requestFaceAuthEntity.setIndex(index);
        requestFaceAuthEntity.setHigh(faceInfo.getHeigh());
        requestFaceAuthEntity.setWidth(faceInfo.getWidth());

        BaseEntity<RequestFaceAuthEntity> baseEntity = new BaseEntity<>(5, requestFaceAuthEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
        return baseEntity;
    }

    public void sendFingerData(boolean stree, String fingerData, int devType, int index) {
        // Type 6 request with devType and index copied into the body unchanged. Results come back
        // through fingleAuth.
        RequestFingerAuthEntity requestFingerAuthEntity = new RequestFingerAuthEntity();
        requestFingerAuthEntity.setStree(stree);
        requestFingerAuthEntity.setFingerData(fingerData);
        requestFingerAuthEntity.setIndex(index);
        requestFingerAuthEntity.setDevType(devType);
        BaseEntity<RequestFingerAuthEntity> baseEntity = new BaseEntity<>(6, requestFingerAuthEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public void sendPassword(boolean stree, String number, String password) {
        // Type 11 request. The reply goes to passwordAuth.
        RequestPasswordEntity requestPasswordEntity = new RequestPasswordEntity();
        requestPasswordEntity.setPassword(password);
        requestPasswordEntity.setNumber(number);
        requestPasswordEntity.setStree(stree);
        BaseEntity<RequestPasswordEntity> baseEntity = new BaseEntity<>(11, requestPasswordEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public void sendOpenDoor(String authStr, List<UserAuthPassBean> passBeanList) {
        // Type 7 request carrying the auth string and pass list. The reply goes to opeTheDoor.
        RequestOpenDoorEntity requestOpenDoorEntity = new RequestOpenDoorEntity();
        requestOpenDoorEntity.setAuthStr(authStr);
        requestOpenDoorEntity.setPassBeanList(passBeanList);
        BaseEntity<RequestOpenDoorEntity> baseEntity = new BaseEntity<>(7, requestOpenDoorEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public void sendCheckAuth(String authStr, List<UserAuthPassBean> data) {
        // Type 12 uses the same auth string and pass list fields as the open-door request. Replies
        // go to checkAuth.
        RequestCheckAuthEntity requestCheckAuthEntity = new RequestCheckAuthEntity();
        requestCheckAuthEntity.setAuthStr(authStr);
        requestCheckAuthEntity.setPassBeanList(data);
        BaseEntity<RequestCheckAuthEntity> baseEntity = new BaseEntity<>(12, requestCheckAuthEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public void sendCall(int authType, String authStr) {
        // Type 4 call request. The flag comes from authType, the body carries the local IP and
        // AppConfig's local port, and temp and title are fixed strings.
        RequestCallEntity requestCallEntity = new RequestCallEntity();
        requestCallEntity.setFlag(authType);
        requestCallEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        requestCallEntity.setPort(AppConfig.getLoaclPort());
        requestCallEntity.setTemp("temp");
        requestCallEntity.setTitle("titel");
        requestCallEntity.setAuthStr(authStr);
        BaseEntity<RequestCallEntity> baseEntity = new BaseEntity<>(4, requestCallEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    // 发送查询门状态信息
    public void sendQueryDoorStatus() {
        // Type 9 request. The reply goes to checkDoorStatus.
        RequestQueryDoorStatusEntity requestQueryDoorStatusEntity = new RequestQueryDoorStatusEntity();
        requestQueryDoorStatusEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        requestQueryDoorStatusEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));
        BaseEntity<RequestQueryDoorStatusEntity> baseEntity = new BaseEntity<>(9, requestQueryDoorStatusEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    // 门常开
    public void sendDoorNormalOpen() {
        // Same body class and fields as the door status query; only msgType 13 differs. The reply
        // goes to numorOpen.
        RequestQueryDoorStatusEntity requestQueryDoorStatusEntity = new RequestQueryDoorStatusEntity();
        requestQueryDoorStatusEntity.setIp(NetworkInfoUtil.getLocalIpAddress());
        requestQueryDoorStatusEntity.setMac(NetworkInfoUtil.getMac(App.getContext()));
        BaseEntity<RequestQueryDoorStatusEntity> baseEntity = new BaseEntity<>(13, requestQueryDoorStatusEntity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }


    // 验证挟持密码
    public void sendAuthStreePassword(String password) {
        // Type 14 request. The reply is posted on EventBus by authStreePassword.
        RequestStreePasswordEntity entity = new RequestStreePasswordEntity();
        entity.setPassword(password);
        BaseEntity<RequestStreePasswordEntity> baseEntity = new BaseEntity<>(14, entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public void sendSyncSetting() {
        // Type 15 request with an empty body. The reply is posted on RxBus by syncSetting.
        RequestSettingEntity entity = new RequestSettingEntity();
        BaseEntity<RequestSettingEntity> baseEntity = new BaseEntity<>(15, entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    /**
     * EventBus calls this for each RequestEventInfoEntity posted after the singleton exists,
     * because registration happens in the constructor. The entity is wrapped as type 16 and sent.
     */
    @Subscribe
    public void onRequestEventInfoEntity(RequestEventInfoEntity entity) {
        BaseEntity<RequestEventInfoEntity> baseEntity = new BaseEntity<>(16, entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    // 上报用户验证权限
    public void sendUserPass(UserAuthPassBean userPass) {
        // Null passes are ignored. Type 18 replies skip the typed parse in perpareData and have no
        // case in distribute.
        if (Obj.isNULL(userPass)) return;
        RequestUserPassEntity entity = new RequestUserPassEntity(userPass);
        BaseEntity<RequestUserPassEntity> baseEntity = new BaseEntity<>(18, entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }


    /**
     * Type 19 request with tag 1. sendData posts it even while the device is unregistered.
     */
    public void sendSyncTime() {
        RequestSyncTimeEntity entity = new RequestSyncTimeEntity();
        BaseEntity<RequestSyncTimeEntity> baseEntity = new BaseEntity<>(19, entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        baseEntity.setTag(1);
        sendData(baseEntity);
    }

    /**
     * Type 20 request. perpareData and distribute have no case for type 20, so a reply carrying
     * that type is not routed.
     */
    public void sendFinglerId(String id) {
        RequestAuthFinglerIdEntity entity = new RequestAuthFinglerIdEntity(id);
        BaseEntity<RequestAuthFinglerIdEntity> baseEntity = new BaseEntity<>(20, entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    public void sendQueryRbFinglers() {
        // Type 21 request sent without a body, using the msgType-only constructor. The reply is
        // routed to rbfinglers.
        BaseEntity<RequestSettingEntity> baseEntity = new BaseEntity(21);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    /**
     * 上报指纹验证失败
     */
    public void sendFinglerAuthFailed() {
        // Type 22 request without a body. distribute has no case for type 22.
        BaseEntity<RequestSettingEntity> baseEntity = new BaseEntity(22);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        sendData(baseEntity);
    }

    // 上报重启数据
    public void sendIsoPrepereReboot(long lastRebootTime, long rebootTime) {
        // The body is attached with setBody after the msgType-only constructor, and the full JSON
        // is logged before sending.
        BaseEntity<RequestPerpareRebootEntity> baseEntity = new BaseEntity<>(23);
        RequestPerpareRebootEntity entity = new RequestPerpareRebootEntity();
        entity.setLase_reboot(lastRebootTime);
        entity.setRebootTime(rebootTime);
        baseEntity.setBody(entity);
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        Logger.e(GsonUtils.toJson(baseEntity));
        sendData(baseEntity);
    }

    // 请求升级
    public void sendUpdataRequest() {
        // Type 24 update request. The body's fields are filled after it is wrapped: softType 1 and
        // devId equal to the device code.
        ClientPullUpdataInfoEntity entity = new ClientPullUpdataInfoEntity();
        BaseEntity baseEntity = new BaseEntity(24, entity);
        baseEntity.setDeviceCode(AppConfig.getDeviceCode());
        baseEntity.setTime(TimerManager.getInstance().serviceCurrentTime());
        entity.setSoftType(1);
        entity.setDevId(AppConfig.getDeviceCode());
        // A failed package lookup is printed and ignored, so the request is still sent without a
        // version name or code.
        try {
            PackageInfo packageInfo = AppInfoUtil.getAppointPackageInfo(App.getContext(), App.getContext().getPackageName());
            entity.setVersion(packageInfo.versionName);
            entity.setVerCode(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendData(baseEntity);
    }

    /**
     * 请求部署
     *
     * @param deployId 部署id
     */
    public void requestDeployment(long deployId) {
        // The four-argument constructor sets device code and server time in one step, as the
        // setters do elsewhere. The reply is posted on EventBus by distribute.
        RequestDeploymentEntity entity = new RequestDeploymentEntity(deployId);
        sendData(new BaseEntity<>(25, entity, AppConfig.getDeviceCode(), TimerManager.getInstance().serviceCurrentTime()));
    }

    /**
     * 请求重置部署信息
     */
    public void requestResetDeployment() {
        // Type 26 request with an empty body. The reply is posted on EventBus by distribute
        // without a class check.
        RequestResetDeploymentEntity entity = new RequestResetDeploymentEntity();
        sendData(new BaseEntity<>(26, entity, AppConfig.getDeviceCode(), TimerManager.getInstance().serviceCurrentTime()));
    }

    /**
     * 请求部署状态查询
     */
    public void requestDeploymentStatusQuery() {
        // Type 27 status query with an empty body. The reply is posted on EventBus by distribute
        // without a class check.
        RequestDeploymentStatusEntity entity = new RequestDeploymentStatusEntity();
        sendData(new BaseEntity<>(27, entity, AppConfig.getDeviceCode(), TimerManager.getInstance().serviceCurrentTime()));
    }
}
