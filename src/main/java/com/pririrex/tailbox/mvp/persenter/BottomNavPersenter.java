/*
 * Presenter behind the bottom navigation bar, combining periodic polling with bus events.
 * startTime ticks each second to refresh the clock and re-evaluate the cached door-open rule.
 * startNetChack polls network and server link state every 5 seconds, and asks for the armed state
 * every 20 seconds while connected. subData sends a door-status query, registers RxBus listeners
 * for server replies and then replays the cached UI data through the bus, so the replay reaches
 * the listener just added. EventBus handlers take the arm and disarm replies, keep App's armed
 * flag in step and announce the outcome by speech.
 */
package com.pririrex.tailbox.mvp.persenter;

import android.os.Handler;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.bean.eventbean.EventAuthDefend;
import com.pririrex.tailbox.bean.eventbean.EventFilglerForbid;
import com.pririrex.tailbox.bean.eventbean.EventNetFailed;
import com.pririrex.tailbox.bean.eventbean.EventPasswordCount;
import com.pririrex.tailbox.bean.eventbean.EventWesocketConnectChange;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.mvp.contract.BottomNavContract;
import com.draratra.aland.websocket.webClient.WebClientManager;
import com.draratra.aland.websocket.webClient.api.IWebClientManager;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.helper.TimeCheckHelper;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.aland_public_module.web_entity.ResultDeploymentEntity;
import com.draratra.aland_public_module.web_entity.ResultDeploymentStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenStatusEntity;
import com.draratra.aland_public_module.web_entity.ResultHeartBeatEntity;
import com.draratra.aland_public_module.web_entity.ResultRegisterEntity;
import com.draratra.aland_public_module.web_entity.ResultResetDeploymentEntity;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.network.NetType;
import com.draratra.mvpbaselibrary.basic.network.NetWork;
import com.draratra.mvpbaselibrary.basic.network.NetworkManager;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.mvp.IModle;
import com.draratra.mvplibrary.mvp.base.BasePresenter;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utils.SharedUtlis;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.os.NetworkInfoUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @title Bottom View Presenter
 */
public class BottomNavPersenter<M extends IModle> extends BasePresenter<BottomNavContract.IBottomNavView, M> {

    /**
     * 开始网络监测 websocket 连接状态变更
     */
    public void startNetChack() {
        // Starts at once and repeats every 5 seconds. Any exception from the view or the checks is
        // printed inside accept, so later ticks still run.
        RxUtils.toSubscribe(Observable.interval(0, 5, TimeUnit.SECONDS),
                new BaseObserver<Long>() {
                    @Override
                    protected void accept(Long aLong) {
                        try {
                            getV().onNetUsed(NetworkInfoUtil.isConnected(getContext()));
                            changeConnectStatus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, getLifecycle(), true, true);

        /**
         * 添加 20 秒查询布防状态
         */
        RxUtils.toSubscribe(Observable.interval(0, 20, TimeUnit.SECONDS), new BaseObserver<Long>() {
            // A status query is sent only while isConnect() holds, so nothing is sent to the
            // server while the link is down.
            @Override
            protected void accept(Long aLong) {
                try {
                    if (isConnect()) {
                        WebMessageHelper.getInstance().requestDeploymentStatusQuery();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getLifecycle(), true, true);

        // Registers this object's @NetWork method for connectivity changes; dettachView removes it
        // again.
        NetworkManager.getInstance().registerObserver(this);
    }


    /**
     * On every change the view gets the current state. A loss also stores a device-disconnect
     * event locally and posts EventNetFailed.
     */
    @NetWork
    public void net(NetType type) {
        try {
            boolean connected = NetworkInfoUtil.isConnected(getContext());
            if (!connected) {
                EventLocalHelper.getInstance().onlySaveEventLocal(new EventPackInfo(EventTypeEnum.iso_device_disconnect));
                EventBus.getDefault().post(new EventNetFailed());
            }
            getV().onNetUsed(connected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //region 时间


    Handler startDefendHandler = new Handler();

    /**
     * Each 1-second tick formats the wall-clock time with the year-month-day pattern and re-runs
     * checkRuls, so the rule shown follows the clock within a second.
     */
    public void startTime() {
        RxUtils.toSubscribe(Observable.interval(0, 1, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            protected void accept(Long aLong) {
                try {
                    long ts = System.currentTimeMillis();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    getV().onTime(df.format(new Date(ts)));
                    checkRuls();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getLifecycle());
    }

    //endregion


    private void cache() {
        //TODO : 获取缓存的 消息
        final ResultUiEntity cacheUiInfo = CacheConfig.getCacheUiInfo();
        if (Obj.isNULL(cacheUiInfo)) {
            return;
        }
        // Posting through RxBus rather than calling the view lets the ResultUiEntity listener
        // handle it like a live message, re-caching it and sending the sync packet.
        RxBus.post(cacheUiInfo);
    }

    /**
     * subcrib 订阅事件相关
     */
    private void subObj() {
        // The posted rule is used only for the null check; checkRuls reads the rule from
        // CacheConfig.
        addSubRxBus(ResultDoorOpenRule.class, new Consumer<ResultDoorOpenRule>() {
            @Override
            public void accept(ResultDoorOpenRule rule) throws Exception {
                if (rule == null) {
                    return;
                }
                checkRuls();
            }
        });

        // isConnect also depends on the AppConfig heartbeat and register flags, so these replies
        // refresh the link indicator.
        addSubRxBus(ResultHeartBeatEntity.class, new Consumer<ResultHeartBeatEntity>() {
            @Override
            public void accept(ResultHeartBeatEntity resultHeartBeatEntity) throws Exception {
                changeConnectStatus();
            }
        });


        addSubRxBus(ResultRegisterEntity.class, new Consumer<ResultRegisterEntity>() {
            @Override
            public void accept(ResultRegisterEntity resultRegisterEntity) throws Exception {
                Logger.eTag(tag, "" + resultRegisterEntity);
                changeConnectStatus();
            }
        });
        // Caching happens before the view update, so both cache() and uiCacheData can later show
        // the newest data. Every accepted message also sends a sync packet to the server.
        addSubRxBus(ResultUiEntity.class, new Consumer<ResultUiEntity>() {
            @Override
            public void accept(final ResultUiEntity resultUiEntity) throws Exception {

                if (Obj.isNULL(resultUiEntity)) {
                    return;
                }
                //TODO : 缓存UI 新消息
                CacheConfig.cacheUiInfo(resultUiEntity);
                Logger.e(" uidata ：" + resultUiEntity.toString());
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getV().uiDataChange(resultUiEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //收到消息后 发送一个数据同步消息包到服务器
                WebMessageHelper.getInstance().sendSyncSetting();
            }
        });

        // Both values are passed to the view unchanged: door status first, then lock status.
        addSubRxBus(ResultDoorOpenStatusEntity.class, new Consumer<ResultDoorOpenStatusEntity>() {
            @Override
            public void accept(ResultDoorOpenStatusEntity resultDoorOpenStatusEntity) throws Exception {
                Logger.e(resultDoorOpenStatusEntity.toString());
                final int luckStatus = resultDoorOpenStatusEntity.getControlLuckStatus();
                final int controlStatus = resultDoorOpenStatusEntity.getControlStatus();
                getV().onDoorStatus(controlStatus);
                getV().onLuckStatus(luckStatus);
            }
        });

        // Shows the fingerprint error after a 100 ms delay rather than inside the bus callback.
        addSubRxBus(EventFilglerForbid.class, new Consumer<EventFilglerForbid>() {
            @Override
            public void accept(EventFilglerForbid filglerForbid) throws Exception {
                delyRun(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getV().onFinglerMoreError();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);

            }
        });
    }

    /**
     * Stores the current time under pingAstrictStartTime in the config preferences, then shows the
     * PIN error 100 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPasswordCount(EventPasswordCount count) {

        SharedUtlis.putLong(getContext(), "config", "pingAstrictStartTime", System.currentTimeMillis());

        delyRun(new Runnable() {
            @Override
            public void run() {
                try {
                    getV().onPinError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 修改连接的状态
     */
    private void changeConnectStatus() {
        // Callers run on different threads (interval ticks and bus handlers), so the view call is
        // posted through runOnUI.
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean connect = isConnect();
                    getV().onInOneConnect(connect);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * True only when a client exists for the configured URL, that client reports connected, and
     * the heartbeat and register flags are both set. For example, an open socket with register
     * still false yields false.
     */
    private boolean isConnect() {
        final IWebClientManager clientManager = WebClientManager.getClientManager(AppConfig.getWsUrl());

        boolean connect = Obj.notNULL(clientManager) && clientManager.isConnect();
        boolean heartBeat = AppConfig.isHeartBeat();
        boolean register = AppConfig.isRegister();
        return connect && heartBeat && register;
    }

    /**
     * 检测和自动设置 规则
     */
    private void checkRuls() {
        // Any exception from the view is printed. The rule is recomputed on each call and not
        // stored here.
        final ResultDoorOpenRule.OpenRule openRule = TimeCheckHelper.checkRuls(CacheConfig.getOpenRule());
        try {
            getV().onRule(openRule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the default thread mode this runs on the posting thread, which changeConnectStatus
     * handles by moving to the UI thread.
     */
    @Subscribe
    public void onWesocketConnectChange(EventWesocketConnectChange change) {
        if (change == null) {
            return;
        }
        changeConnectStatus();
    }

    /**
     * Order matters: the listeners are registered before cache() posts the cached UI entity, so
     * the replay finds the ResultUiEntity listener in place.
     */
    public void subData() {
        //TODO：发送获取门状态
        WebMessageHelper.getInstance().sendQueryDoorStatus();
        //注册rx 监听
        subObj();
        //TODO : 获取本地缓存 数据
        cache();
    }

    /**
     * Undoes the registration made in startNetChack, after the base detach.
     */
    @Override
    public void dettachView() {
        super.dettachView();
        NetworkManager.getInstance().unRegisterObserver(this);
    }

    /**
     * 调用这个方法 将默认 uicache 的值 返回 显示而已
     */
    public void uiCacheData() {
        // Calls the view directly with whatever is cached, including null. It therefore skips the
        // re-cache and sync packet that a bus post triggers.
        try {
            getV().uiDataChange(CacheConfig.getCacheUiInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the value 1 counts as armed: 1 leads to disarm authentication (2), and 2 or any other
     * value leads to arming authentication (1).
     */
    public void defend() throws Exception {
        if (App.getIsDefend() == 1) {
            //布防
            getV().goAuthDefend(2);//撤防验证
        } else {
            getV().goAuthDefend(1);//布防验证
        }
    }


    /**
     * The waiting dialog is closed first, whatever the outcome. On a failed reply the view
     * receives the unchanged previous state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultDeployment(ResultDeploymentEntity resultEntity) {

        try {
            getV().cancelMessageDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a reply with status 1 changes the state. The announcement follows the reply status.
        if (resultEntity.getStatus() == 1) {
            App.setIsDefend(1);
        }

        MyLocalTTSUtils.speakF(resultEntity.getStatus() == 1 ? "布防成功" : "布防失败");
        try {
            getV().onDeploymentStatus(App.getIsDefend() == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same view callback as arming, so after a successful disarm onDeploymentStatus
     * receives false because the stored value is 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultDeployment(ResultResetDeploymentEntity resultEntity) {
        // A successful disarm stores 2. As with arming, this announcement follows the reply status.
        if (resultEntity.getStatus() == 1) {
            App.setIsDefend(2);
        }

        MyLocalTTSUtils.speakF(resultEntity.getStatus() == 1 ? "撤防成功" : "撤防失败");
        try {
            getV().onDeploymentStatus(App.getIsDefend() == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A status of -1 is skipped. Any other value is stored as is, and the view sees armed only for
     * 1, so a status of 2 shows disarmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultDeployment(ResultDeploymentStatusEntity resultEntity) {

        if (resultEntity.getStatus() == -1) {
            return;
        }

        try {

            App.setIsDefend(resultEntity.getStatus());

            getV().onDeploymentStatus(App.getIsDefend() == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消防
     */
    public void cancelDefend() {
        // Passing null removes every pending callback and message on this handler.
        startDefendHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始布防
     */
    public void startDefend(long delayTime) {
        // Shows the wait view with 10, announces the request and sends it with the chosen delay.
        // The armed state changes only when a deployment reply arrives.
        try {
            getV().showWaitDefend(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLocalTTSUtils.speakF("正在请求布防请稍后...");

        WebMessageHelper.getInstance().requestDeployment(delayTime);
    }

    /**
     * Tag 1 asks the view for an arming time. Any other tag skips that step and requests disarm at
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defendAuth(EventAuthDefend defend) {

        if (defend.getTag() == 1) {
            //布防
            try {
                getV().showDefendTimeSelect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLocalTTSUtils.speakF("正在请求撤防请稍后...");
            WebMessageHelper.getInstance().requestResetDeployment();
        }
    }
}
