/*
 * Runs as an Android service that keeps a WebSocket client connected to a host taken from
 * AppConfig, and drives device registration, heartbeat and time sync over that link. When the link
 * comes up, it sends a register request every 2 seconds until an RxBus ResultRegisterEntity with
 * status 1 arrives. That reply stops the polling, stores the device tag, starts a 30-second
 * heartbeat and pulls UI data, door rules and door status. When the link drops, it clears the
 * register state, stops polling and heartbeat, and rebuilds the client 3 seconds later; a
 * 10-minute timer can restart the whole process a limited number of times. BaseEntity objects
 * posted on RxBus are sent through the client, incoming messages go to WebMessageHelper, and
 * EventBus events can rebuild the socket, reinit the finger reader, or start reboot and update
 * work.
 */
package com.pririrex.tailbox.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.pririrex.fingerlibrary.FingerHelper;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.SharedKey;
import com.pririrex.tailbox.app.webconnect.BaseEntityDataOperate;
import com.pririrex.tailbox.app.webconnect.BaseEntityDispatcher;
import com.pririrex.tailbox.app.webconnect.BaseEntitySender;
import com.pririrex.tailbox.bean.eventbean.EventFingerTypeChange;
import com.pririrex.tailbox.bean.eventbean.EventNetFailed;
import com.pririrex.tailbox.bean.eventbean.EventWebHostChange;
import com.pririrex.tailbox.bean.eventbean.EventWesocketConnectChange;
import com.pririrex.tailbox.finger.FingerManager;
import com.pririrex.tailbox.helper.RbFinglerMatchHelper;
import com.pririrex.tailbox.helper.RebootHelper;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.log.WebSocket2IsoLogHelper;
import com.pririrex.tailbox.log.WebSocketLogHelper;
import com.pririrex.tailbox.ui.MainActivity;
import com.pririrex.tailbox.utils.ExitUtils;
import com.pririrex.tailbox.utils.LogManager;
import com.pririrex_dog.doglib.DogLauncherHelper;
import com.blankj.utilcode.util.GsonUtils;
import com.draratra.aland.websocket.utils.Log;
import com.draratra.aland.websocket.webClient.WebClientManager;
import com.draratra.aland.websocket.webClient.WebConfig;
import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IWebClientManager;
import com.draratra.aland.websocket.webClient.base.BaseSocketListener;
import com.draratra.aland.websocket.webClient.defaultc.DefaultReconnect;
import com.draratra.aland_public_module.bus.EventSocketSend;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.helper.StorageHelper;
import com.draratra.aland_public_module.iso.db.entity.DevicesEventInfo;
import com.draratra.aland_public_module.iso.db.entity.EventInfoEntity;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.aland_public_module.plugs.UpdataWork;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultEventInfoEntity;
import com.draratra.aland_public_module.web_entity.ResultPerpareRebootEntity;
import com.draratra.aland_public_module.web_entity.ResultRbFinglersEntity;
import com.draratra.aland_public_module.web_entity.ResultRegisterEntity;
import com.draratra.aland_public_module.web_entity.ResultSettingEntity;
import com.draratra.aland_public_module.web_entity.ServerUpdataResultEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.log.CrashUtil;
import com.draratra.utilslib.log.LogUtil;
import com.draratra.utilslib.storage.SharedUtlis;
import com.draratra.utilslib.ui.ToastTools;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.WebSocket;
import org.jetbrains.annotations.NotNull;

public class WebsocketWorkServer extends Service {

    /**
     * Replaced by every resetWebsocket and set to null by closeClientMg; webSend drops messages
     * while it is null.
     */
    private IWebClientManager clientManager;
    private FingerManager fingerManager;
    /**
     * When true, onCreate also starts the plain TCP listener on port 6444.
     */
    private boolean socketTest = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the @Subscribe methods of this service with EventBus; onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);
        // If building the first client throws, clientManager stays null and outgoing messages are
        // dropped until a later reset succeeds; setup of the rest of the service still goes on.
        try {
            resetWebsocket();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        initSub();

        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service, which
        // has no activity task of its own.
        goMain();
        fingerManager = new FingerManager();
        fingerManager.initFingler(this);

        Log.setLogEnable(false);
        // The callback forwards each message the WebSocket library passes to it into both LogUtil
        // and the WebSocket log file.
        Log.setLogCall(new Log.LogCall() {
            @Override
            public void onLog(String msg) {
                LogUtil.e(msg);
                WebSocketLogHelper.INSTANCE.log("webscoket log>>>" + msg);
            }
        });
        if (socketTest)
            socketTest();
    }

    /**
     * Uses a 3000 ms accept timeout, so accept throws SocketTimeoutException (an IOException) if
     * no client arrives in time; that exception ends the loop and the thread. Each accepted client
     * is served on its own thread.
     */
    private void socketTest() {
        RxUtils.runNewTherad(new Runnable() {
            @Override
            public void run() {
                ServerSocket server = null;
                try {
                    server = new ServerSocket(6444);
                    server.setReuseAddress(true);
                    server.setSoTimeout(3000);//开始等待连接 超过等待时间
                    LogUtil.e("socket  开始等待连接 " + server.getLocalSocketAddress().toString());
                    while (true) {
                        Socket accept = server.accept();//等待阻塞连接
                        acceptSocket(accept);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Polls available() every 50 ms and reads exactly that many bytes. It logs them and replies
     * with the client's host address as text. The loop ends only on an IOException, after which
     * the finally block logs the end.
     */
    private void acceptSocket(Socket accept) {
        RxUtils.runNewTherad(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("socket :" + accept.hashCode() + "连接");
                try {
                    InputStream inputStream = accept.getInputStream();//读取客户端传来的消息
                    OutputStream outputStream = accept.getOutputStream();
                    int available;
                    while (true) {
                        if ((available = inputStream.available()) > 0) {
                            byte[] buff = new byte[available];
                            inputStream.read(buff);
                            LogUtil.e("socket:" + accept.hashCode() + ":" + accept.getInetAddress().getHostAddress() + " 收到" + new String(buff));
                            outputStream.write(("你的端口是：" + accept.getInetAddress().getHostAddress()).getBytes());//回复数据
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    LogUtil.e("socket:" + accept.hashCode() + " 结束");
                }

            }
        });


    }

    /**
     * The interval starts at 0, so storages runs at once and then once a day.
     */
    private void checkStroagePersent() {
        RxUtils.toSubscribe(Observable.interval(0, 1, TimeUnit.DAYS), new BaseObserver<Long>() {
            @Override
            protected void accept(Long aLong) {
                storages();
            }
        });

    }

    private void storages() {
        StorageHelper.StorageSizeInfo info = StorageHelper.queryWithStorageManager(getApplicationContext());
        Logger.e("storage:" + info.toString());
        // A used-to-total ratio of 0.9 or more raises an iso_storage_ event through
        // EventLocalHelper; below that nothing is sent.
        float usedRatio = info.getUsedSize() / info.getTotalSize();
        if (usedRatio >= 0.9f) {
            EventPackInfo eventPackInfo = new EventPackInfo(EventTypeEnum.iso_storage_);
            EventLocalHelper.getInstance().event(eventPackInfo);
        }

    }

    /**
     * new Handler() binds to the looper of the calling thread, so the close runs on that thread
     * 200 ms later.
     */
    private void delyCloseFingler(final FingerHelper fingerHelper) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.e("delyCloseFingler");
                fingerHelper.close();
            }
        }, 200);
    }


    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Both are set in onSubscribe so the matching cancel method can dispose the running interval.
     */
    Disposable heartDisposable;
    Disposable resgisterDisposable;

    /**
     * Cancelling first keeps a single heartbeat interval running. It ticks at 0 s and then every
     * 30 s.
     */
    private void startHeartBeat() {
        cancelHeart();
        RxUtils.toSubscribe(Observable.interval(0, 30, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                heartDisposable = d;

            }

            @Override
            protected void accept(Long aLong) {
                LogUtil.e("心跳 ", AppConfig.isRegister());
                // Ticks are skipped until registration succeeds, except when App.isTest is true.
                if (!AppConfig.isRegister() && !App.isTest())
                    return;
                WebMessageHelper.getInstance().sendHeartBeat();
            }
        });
    }

    private void cancelHeart() {
        if (heartDisposable != null && !heartDisposable.isDisposed()) {
            heartDisposable.dispose();
        }
        heartDisposable = null;
    }


    /**
     * Delivered on the posting thread. It only saves the event locally, with its type looked up
     * from the event id through EventTypeEnum.type.
     */
    @Subscribe
    public void onDevicesEventInfo(DevicesEventInfo eventBean) {

        Logger.e("onDevicesEventInfo " + eventBean.toString());
        ResultEventInfoEntity resultEventInfoEntity = new ResultEventInfoEntity();
        EventInfoEntity eventInfoEntity = new EventInfoEntity();
        resultEventInfoEntity.setEventInfoEntity(eventInfoEntity);
        EventLocalHelper.getInstance().onlySaveEventLocal(new EventPackInfo<>(EventTypeEnum.type(eventBean.getEventId())));
    }

    /**
     * Every subscription is keyed to this service so that onDestroy can remove them together.
     */
    private void initSub() {
        //指纹同步
        RxBus.getBus().registerBus(this, ResultRbFinglersEntity.class, new Consumer<ResultRbFinglersEntity>() {
            @Override
            public void accept(ResultRbFinglersEntity entity) throws Exception {
                onRbfinglersResult(entity);
            }
        });
        RxBus.getBus().registerBus(this, ResultSettingEntity.class, new Consumer<ResultSettingEntity>() {
            @Override
            public void accept(ResultSettingEntity entity) throws Exception {
                onSyncSetting(entity);
            }
        });

        // Any BaseEntity posted on RxBus is forwarded to the socket; a null entity is ignored.
        RxBus.getBus().registerBus(this, BaseEntity.class, new Consumer<BaseEntity>() {
            @Override
            public void accept(BaseEntity baseEntity) throws Exception {
                if (baseEntity == null)
                    return;
                webSend(baseEntity);
            }
        });
        RxBus.getBus().registerRxBus(this, ResultRegisterEntity.class, new Consumer<ResultRegisterEntity>() {
            @Override
            public void accept(ResultRegisterEntity registerEntity) throws Exception {

                if (Obj.isNULL(registerEntity))
                    return;
                Logger.e("onRegister  " + registerEntity.toString());
                // Status 1 is the accepted case. The register flag is set before startHeartBeat
                // because the heartbeat interval fires at once and skips its tick while isRegister
                // is still false.
                if (registerEntity.getRegisterStatus() == 1) {
                    cancelRegister();
                    AppConfig.setRegister(true);
                    SharedUtlis.putInt(getApplicationContext(), "config", SharedKey.deviceTag, registerEntity.getTag());
                    startHeartBeat();
                    WebMessageHelper.getInstance().pullUiData();
                    WebMessageHelper.getInstance().pullDoorOpenRule();
                    WebMessageHelper.getInstance().sendQueryDoorStatus();

                }
            }
        });
    }

    /**
     * Reached both from the RxBus subscription in initSub and from EventBus on a background
     * thread. Matching runs only for the new_fingler and sy_fingler reader types; any other type
     * ignores the data.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRbfinglersResult(ResultRbFinglersEntity resultRbFinglersEntity) {
        FinglerType type = FinglerType.type(AppConfig.getFinglerType());
        Logger.e("同步指纹数据来啦 " + type + " " + resultRbFinglersEntity.toString());
        if (type == FinglerType.new_fingler || type == FinglerType.sy_fingler) {
            RbFinglerMatchHelper.getInstance().matchFingerInfo(resultRbFinglersEntity);
        }
    }

    /**
     * Does nothing when isDataUsed is false. Otherwise it stores the error count and the finger
     * limits. For the two matching reader types it then asks the server for the finger list, whose
     * reply comes back as ResultRbFinglersEntity into onRbfinglersResult.
     */
    private void onSyncSetting(ResultSettingEntity settingEntity) {
        Logger.e("onSyncSetting: " + GsonUtils.toJson(settingEntity));
        if (!settingEntity.isDataUsed())
            return;
        SharedUtlis.putInt(getApplicationContext(), "config",
                SharedKey.setPsErrorCount, settingEntity.getSetPsErrorCount());

        AppConfig.setFinglerAstrictCount(settingEntity.getAstrictCount());
        AppConfig.setFinglerAstrictTime(settingEntity.getAstrictTime());
        AppConfig.setGlobalVideoCallconfig(settingEntity.isGlobalVideoCallconfig());
        AppConfig.setFinglerCountTime(settingEntity.getFinglerCountTime());
        FinglerType type = FinglerType.type(AppConfig.getFinglerType());
        if (type == FinglerType.new_fingler || type == FinglerType.sy_fingler) {

            WebMessageHelper.getInstance().sendQueryRbFinglers();
        }
    }


    /**
     * Tears down any previous client first and then starts a new manager on getWsUrl(), with a 20
     * s connect timeout, a 3 s reconnect time and MyBaseEntityListener as callback.
     */
    private void resetWebsocket() throws Throwable {
        Logger.e("resetWebsocket  " + AppConfig.getWsUrl());

        closeClientMg();
        clientManager
                = WebClientManager.initClientManager(createStringConig(getWsUrl())
                .setConnectTimeOut(20000).setSocketListener(
                        new MyBaseEntityListener())
                .setReconnectTime(3_000)
        ).start();

    }

    /**
     * Removing pending handler posts first stops a queued reconnect from building another client.
     * After release, the listener is detached so callbacks from the released client no longer
     * reach this service; a failed cast is only printed.
     */
    private void closeClientMg() {
        closeReconnectClient();
        if (Obj.notNULL(clientManager)) {
            clientManager.release();

            try {
                (((WebClientManager) clientManager).webConfig).setSocketListener(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            clientManager = null;
        }

    }

    @NotNull
    private String getWsUrl() {
        return "ws://" + AppConfig.getInOneIp() + ":" + AppConfig.getInOnePort();
    }

    /**
     * The dispatcher and the sender share one BaseEntityDataOperate, and the sender and
     * DefaultReconnect hold the same WebConfig being built. Ping is enabled with a lost time of 8.
     */
    private WebConfig createStringConig(String url) {
        WebConfig webConfig = new WebConfig();
        BaseEntityDataOperate dataOperate = new BaseEntityDataOperate();
        BaseEntityDispatcher dispatcher = new BaseEntityDispatcher(dataOperate);
        BaseEntitySender sender = new BaseEntitySender(dispatcher, dataOperate, webConfig);
        return webConfig
                .setUri(url)
                .setDataOperate(dataOperate)
                .setDispatcher(dispatcher)
                .setReconnect(new DefaultReconnect(webConfig))
                .setUsePing(true)
                .setSender(sender)
                .setPingLostTime(8);
    }

    /**
     * Socket callbacks; the connect-state callback is what starts and stops the registration,
     * heartbeat and reconnect timers.
     */
    private class MyBaseEntityListener extends BaseSocketListener<BaseEntity> {
        @Override
        public void onSend(IClient client, BaseEntity data, boolean success, String message) {
            super.onSend(client, data, success, message);
            Logger.e("onSend " + data.hashCode() + "  " + success);
            // Only successful sends are announced on EventBus as EventSocketSend; failures are
            // logged with their message.
            if (success)
                EventBus.getDefault().post(new EventSocketSend(data));
            if (success)
                LogManager.saveSendSuccessLog(GsonUtils.toJson(data));
            else
                LogManager.saveSendErrorLog(GsonUtils.toJson(data), message);
            try {
                // If the client is not a WebSocket the cast throws, and the send is logged again
                // without a socket.
                WebSocket2IsoLogHelper.INSTANCE.logSend((WebSocket) client, GsonUtils.toJson(data), success, message);
            } catch (Exception e) {
                WebSocket2IsoLogHelper.INSTANCE.logSend(null, GsonUtils.toJson(data), success, message);
            }

        }

        @Override
        public <T> void onMessage(IClient client, T serverInfo) {
            try {
                // A failed cast or a handler exception skips the receiver log, because that log
                // comes after distribute.
                WebMessageHelper.getInstance().distribute((BaseEntity) serverInfo);
                LogManager.saveReceiverLog(GsonUtils.toJson(serverInfo));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onConnectChange(boolean connect) {
            WebSocket2IsoLogHelper.INSTANCE.logConnectStatus(null, connect, "");
            // On connect, it starts register polling and minute time sync, stops the 10-minute
            // restart timer and any queued reconnect, and resets the restart count. On disconnect,
            // it stops polling and heartbeat, clears the flags and schedules a rebuild.
            if (connect) {//连接成功
                checkRegister();
                syncTime();
                cancelTimeConnect();
                closeReconnectClient();
                AppConfig.resetRestartCount();
            } else {
                cancelRegister();
                cancelHeart();
                resetStatus();
                reconnectClient();

            }
            EventBus.getDefault().post(new EventWesocketConnectChange(connect));
        }

        @Override
        public void onError(IClient client, Throwable error) {
            // Errors are only logged here; reconnection is driven by onConnectChange.
            WebSocketLogHelper.INSTANCE.log("onError：" + (error == null ? "" : CrashUtil.getThrowableCause(error)));
            WebSocket2IsoLogHelper.INSTANCE.log("onError : " + error);
        }

    }

    /**
     * A started service only; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Disposable syncTimeDisposable = null;

    /**
     * Sends register at once and then every 2 s until cancelRegister runs, on register success or
     * on disconnect.
     */
    private void checkRegister() {
        cancelRegister();
        RxUtils.toSubscribe(Observable.interval(0, 2, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                resgisterDisposable = d;

            }

            @Override
            protected void accept(Long aLong) {
                Logger.e("FcheckRegister  " + aLong);

                WebMessageHelper.getInstance().sendRegister();
            }
        });
    }

    private void cancelRegister() {
        if (resgisterDisposable != null && !resgisterDisposable.isDisposed()) {
            resgisterDisposable.dispose();
        }
        resgisterDisposable = null;
    }

    /**
     * A network failure rebuilds the client from scratch.
     */
    @Subscribe
    public void onNetFailed(EventNetFailed eventNetFailed) {
        Logger.e("onNetFailed ");
        try {
            resetWebsocket();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The new host is read through getWsUrl during the rebuild.
     */
    @Subscribe
    public void onWebHostChange(EventWebHostChange eventWebHostChange) {
        try {
            resetWebsocket();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Reinitialises the reader for the new finger type; failures are only printed.
     */
    @Subscribe
    public void onFingerTypeChange(EventFingerTypeChange fingerTypeChange) {
        try {
            fingerManager.initFingler(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends through the current client; messages are dropped while no client exists, and send
     * exceptions are only printed.
     */
    private void webSend(BaseEntity baseEntity) {
        try {
            Logger.e("webSend 1 >>>>  " + baseEntity.toString());
            if (Obj.notNULL(clientManager))
                clientManager.send(baseEntity);
            Logger.e("send " + baseEntity.hashCode() + "  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Unsubscribes from both buses before closing the client, then disposes every timer so
        // nothing fires into a destroyed service.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RxBus.getInstanceBus().unSubscribe(this);
        closeClientMg();
        cancelHeart();
        cancelRegister();
        cancelSyncTime();
        cancelTimeConnect();
    }

    /**
     * All reconnect posts go through this main-looper handler, so removeCallbacksAndMessages(null)
     * in closeReconnectClient can clear them all at once.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void closeReconnectClient() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * After 3 s, it arms the 10-minute restart timer and then rebuilds the client. timerConnect
     * cancels any earlier timer, so the 10-minute count restarts with each attempt.
     */
    private void reconnectClient() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerConnect();
                try {
                    resetWebsocket();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }, 3000);

    }

    Disposable timerConnectDisposable;

    private void cancelTimeConnect() {
        Logger.e("取消断线重连倒计时...");
        RxUtils.disposDisposable(timerConnectDisposable);
        timerConnectDisposable = null;
    }


    /**
     * Fires once after 10 minutes unless a successful connect cancels it first.
     */
    private void timerConnect() {
        cancelTimeConnect();
        Logger.e("断线重连倒计时...");
        RxUtils.toSubscribe(Observable.timer(10, TimeUnit.MINUTES), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                timerConnectDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                onReconnectTimeOut();
            }
        });
    }

    /**
     * With a restart count of 0 to 4, it increments the count, shows a toast, asks the watchdog to
     * check in 3000 ms (except in test mode), and kills the process 1 s later. So five timeouts in
     * a row cause five restarts; the sixth resets the count to 0 and does nothing.
     */
    private void onReconnectTimeOut() {
        WebSocketLogHelper.INSTANCE.log("断线重连超时...");
        int count = AppConfig.getRestartCount();
        Logger.e("断线重连超时...  " + count);
        if (count >= 5) {
            AppConfig.resetRestartCount();
            return;
        }
        AppConfig.addRestartCount();

        try {
            RxUtils.runOnui(new Runnable() {
                @Override
                public void run() {
                    ToastTools.showLong(getApplicationContext(), "程序正在重新启动");
                }
            });
            WebSocketLogHelper.INSTANCE.log("断线重连超时重新启动程序...");
            if (!App.isTest())
                DogLauncherHelper.getInstance().startCheck(3000);
            RxUtils.delyRun(new Runnable() {
                @Override
                public void run() {
                    ExitUtils.gohome(getApplicationContext());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 1000);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Cancels the previous interval, then sends a time sync at once and every minute after that.
     */
    private void syncTime() {
        cancelSyncTime();
        RxUtils.toSubscribe(Observable.interval(0, 1, TimeUnit.MINUTES), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                syncTimeDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                WebMessageHelper.getInstance().sendSyncTime();
            }
        });
    }

    private void cancelSyncTime() {
        RxUtils.disposDisposable(syncTimeDisposable);
    }

    /**
     * Clears the flags so that a heartbeat tick would skip until the next successful registration.
     */
    private void resetStatus() {
        AppConfig.setRegister(false);
        AppConfig.setHeartBeat(false);
    }

    /**
     * After 1 s it sends one register request and then starts polling, which sends another one at
     * tick 0.
     */
    private void delyWork() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WebMessageHelper.getInstance().sendRegister();
                checkRegister();
            }
        }, 1000);
    }

    @Subscribe
    public void onResultReboot(ResultPerpareRebootEntity rebootEntity) {
        Logger.e(GsonUtils.toJson(rebootEntity));
        // Reboots only when the server has accepted the prepare-reboot request, passing on the
        // last reboot value.
        if (rebootEntity.isReceive())
            RebootHelper.getInstance(getApplicationContext())
                    .rebootNow(rebootEntity.getLase_reboot());

    }

    @Subscribe
    public void onUpdateResult(ServerUpdataResultEntity serverUpdataResultEntity) {
        Logger.e(" onUpdateResult " + GsonUtils.toJson(serverUpdataResultEntity));
        // Each update result starts its own UpdataWork with the application context.
        new UpdataWork(serverUpdataResultEntity, App.getContext()).start();
    }

}
