/*
 * Reconnects a client after a close, an error or a failed send. A trigger schedules a delayed
 * attempt on a timer; when it fires, an attempt is counted and run on one worker thread, blocking
 * or not per config. A connect timeout timer is also started; when it fires, if the client is
 * still down and the count is below the configured limit, it schedules the next delayed attempt.
 * reconnectIng stops overlapping rounds, onConnect cancels both timers and resets the count, and
 * release stops the executor and timers.
 */
package com.draratra.aland.websocket.webClient.defaultc;

import com.draratra.aland.websocket.utils.Log;
import com.pririrex.tailbox.utils.TimerUtils;
import com.draratra.aland.websocket.webClient.api.IReconnect;
import com.draratra.aland.websocket.webClient.api.IReconnectConfig;
import com.draratra.aland.websocket.webClient.base.BaseClientOP;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 重试
 */
public class DefaultReconnect extends BaseClientOP implements IReconnect {


    String tag = getClass().getSimpleName();

    /**
     * 重连任务线程
     */
    private ExecutorService executor;
    IReconnectConfig webConfig;

    /**
     * Once set, this flag never clears; every scheduling path and the task itself check it.
     */
    boolean release = false;

    /**
     * 重试正在执行
     */
    boolean reconnectIng = false;

    /**
     * 当前重试次数
     */
    int currentCount = 0;

    /**
     * 默认的,延迟一定时间重试
     */
    Timer delyReconnectTimer;

    /**
     * 超时一定时间,如果没有连接,则再次准备新的任务执行
     */
    Timer delyTimeOut;




    public DefaultReconnect(IReconnectConfig webConfig) {
        this.webConfig = webConfig;
        createExeCutor();
    }


    private void createExeCutor() {
        executor = Executors.newSingleThreadExecutor();
    }



    @Override
    public boolean reconnect() {
        Log.err(tag,"reconnect");
        // Returns false without a client or after release; any exception from the reconnect call
        // is also turned into false.
        if (client == null || release) {
            return false;
        } else {
            try {
                return client.reConnect();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public  boolean reconnectBlock() {
        Log.err(tag,"reconnectBlock");
        if (client == null || release) {
            return false;
        } else {
            try {
                // Only InterruptedException is caught here; other exceptions propagate out of the
                // task on the executor thread.
                return client.reConnectBlock();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void onClose() {
        Log.err(tag,"onClose ",client.isConnect()+"");
        //取消重连相关的定时器
        cancelReconnect();

        //不进行重连
        if (release){
            return;
        }
        //延时几秒进行重连
        delyReconnect();
    }

    @Override
    public void onConnect() {
        Log.err(tag,"onConnect ",client.isConnect()+"");
        // When called while not connected, nothing changes and any pending timers keep running.
        if(client.isConnect() || release){
            //如果连接成功,或者释放了,则取消重连
            cancelReconnect();
            // A connection that is up again gives a later drop the full number of attempts.
            currentCount = 0;
        }
    }


    /**
     * Clearing reconnectIng lets the next delyReconnect schedule a new round.
     */
    private synchronized void cancelReconnect(){
        cancelDelyReconnect();
        cancelTimeout();
        reconnectIng = false;
    }
    private synchronized void delyReconnect() {
        if (release) {
            Log.err(tag,"reconnect is release");
            cancelDelyReconnect();
            return;
        }

        // reconnectIng stays true from scheduling until cancelReconnect or the timeout callback
        // clears it, so onError or onSendError during a round are ignored.
        if (reconnectIng) {
            Log.err(tag,"reconnect is reconnectIng");
            return;
        }
        reconnectIng = true;
        Log.err(tag,"delyReconnect  " + webConfig.getReconnectTime());
        cancelDelyReconnect();

        delyReconnectTimer = TimerUtils.dely(webConfig.getReconnectTime(), new TimerUtils.OnTimeCall() {

            @Override
            public void onTime(long time) {
                if (release) {
                    Log.err(tag,"reconnect  isrelease  ");
                } else {
                    //修增重试次数
                    startReconnectTask();
                    //设置超时任务和重置标准位
                    timeoutReconnect();
                }
            }
        });
    }

    private void cancelDelyReconnect() {
        TimerUtils.cancelTImer(delyReconnectTimer);
    }


    /**
     * 连接超时后,未连接且未超出重试次数则再次重连
     */
    private void timeoutReconnect() {
        Log.err(tag,"timeoutReconnect  ");
        //先取消超时定时器
        cancelTimeout();
        // The timeout starts when the attempt is queued, not when the worker thread begins it.
        delyTimeOut = TimerUtils.dely(webConfig.getConnectTimeOut(), new TimerUtils.OnTimeCall() {

            @Override
            public void onTime(long time) {
                Log.err(tag,"timeoutReconnect onTime ");
                //未达到重试次数且仍未连接时再次重连
                // Under the same lock as onConnect's cancel, so a link that comes up meanwhile
                // either stops this round or is seen here.
                synchronized (DefaultReconnect.this) {
                    // With a limit of 3, attempts are counted 1, 2, 3; after the third, 3 < 3
                    // fails, no round is scheduled and reconnectIng stays true until onClose or
                    // onConnect clears it.
                    if (currentCount < webConfig.getReConnectCount()
                            && !client.isConnect()) {
                        reconnectIng = false;

                        delyReconnect();
                    }
                }
            }
        });
    }

    private void cancelTimeout() {
        TimerUtils.cancelTImer(delyTimeOut);
    }

    /**
     * 在线程中执行重连任务
     */
    private void startReconnectTask() {
        Log.err(tag,"startReconnectTask  ");
        try {
            //线程不可用时重新创建
            if(!isExecutorRunIng()){
                // A shut-down executor is replaced, except after release, when executor stays null
                // and the check below returns.
                shutDownExecutor();
                if(!release){
                    createExeCutor();
                }
            }
            Log.err(tag,"execute  task"+" currentCount:"+currentCount+" release:"+release+"   executor:"+executor);
            if (executor == null || release) {
                return;
            }
            // The count rises before the task runs, so it counts queued attempts, not finished
            // ones.
            currentCount++;
            executor.execute(getTask());
        }catch (Exception e){
            e.printStackTrace();
            delyReconnect();
        }

    }


    public Runnable getTask(){
        // The blocking mode is read from the config each time a task is made.
        return new ReconnectTask(webConfig.isReconnectBlock());
    }
    private class ReconnectTask implements Runnable{

        boolean block = false;
        public ReconnectTask(boolean block) {
            this.block = block;
        }

        @Override
        public void run() {
           Log.err(tag,"   task run "+block);
            // Rechecked because release() may come after the task is queued but before it runs.
            if (release) {
                Log.err(tag,"   reconnect is release");
            } else {
                if (block) {
                    reconnectBlock();
                } else {
                    reconnect();
                }
            }
        }
    }

    private boolean isExecutorRunIng(){
        if (executor == null || executor.isTerminated() || executor.isShutdown()) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean isReconnect() {
        Log.err(tag,"isReconnect");
        // Always reports false, whatever the reconnect state.
        return false;
    }

    @Override
    public void release() {
        Log.err(tag,"release");
        // The flag is set first so timer callbacks and tasks running meanwhile see the release.
        release = true;
        shutDownExecutor();
        cancelTimeout();
        cancelDelyReconnect();
    }

    @Override
    public void onError() {
        Log.err(tag,"onError");
        delyReconnect();
    }

    @Override
    public void onSendError() {
        Log.err(tag,"onSendError ",client.isConnect()+"");
        // A connected client needs no reconnect, so a send error then schedules nothing.
        if (client.isConnect()) {

        } else {
            delyReconnect();
        }
    }


    private void shutDownExecutor(){
        Log.err(tag,"shutDownExecutor ",executor+"   ");
        if (executor != null && !executor.isTerminated() && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        // Nulling the field makes isExecutorRunIng false, so startReconnectTask would rebuild it
        // unless released.
        executor = null;
    }



}
