/*
 * Collects the settings and collaborators for one websocket connection in fluent setters that
 * return this. Setting the dispatcher, the socket listener or the reconnect strategy pushes the
 * current listener and reconnect into the dispatcher, so whichever is set last, the dispatcher
 * holds the latest pair. The data operate and the sender are only stored. MyWebSocketClient reads
 * the URI, timeouts, ping setting, dispatcher and reconnect from here, and the two config
 * interfaces expose the reconnect and send limits.
 */
package com.draratra.aland.websocket.webClient;

import com.draratra.aland.websocket.webClient.api.IDataOperate;
import com.draratra.aland.websocket.webClient.api.IDispatcher;
import com.draratra.aland.websocket.webClient.api.IReconnect;
import com.draratra.aland.websocket.webClient.api.IReconnectConfig;
import com.draratra.aland.websocket.webClient.api.ISender;
import com.draratra.aland.websocket.webClient.api.IWebSenderConfig;
import com.draratra.aland.websocket.webClient.base.BaseSocketListener;

/**
 * 一条 websocket 连接的配置
 */
public class WebConfig implements IWebSenderConfig, IReconnectConfig {

    /**
     * MyWebSocketClient parses this into a java.net.URI, and its constructor throws
     * URISyntaxException for a malformed value.
     */
    String uri;

    IDataOperate dataOperate;

    IDispatcher dispatcher;

    IReconnect reconnect;

    ISender sender;

    BaseSocketListener socketListener;

    /**
     * When false, MyWebSocketClient sets the lost-connection timeout to 0 and pingLostTime is
     * ignored.
     */
    boolean usePing = false;

    /**
     * 多久收不到回应算断开 s
     */
    int pingLostTime = 60;

    /**
     * Milliseconds; 10_000 is 10 s.
     */
    int connectTimeOut = 10_000;

    /**
     * Milliseconds to wait before reconnecting; the default is 3 s.
     */
    long reconnectTime = 3_000;

    int reConnectCount = Integer.MAX_VALUE;

    boolean reconnectBlock = false;

    long packageSendTimeOut = 10_000;

    int sendCacheMemorySize = 2;

    public String getUri() {
        return uri;
    }

    public WebConfig setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public IDataOperate getDataOperate() {
        return dataOperate;
    }

    public WebConfig setDataOperate(IDataOperate dataOperate) {
        this.dataOperate = dataOperate;
        return this;
    }

    public IDispatcher getDispatcher() {
        return dispatcher;
    }

    public WebConfig setDispatcher(IDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // A null dispatcher is stored without wiring; a listener or reconnect set later is then
        // only kept here until a dispatcher arrives.
        if (dispatcher != null) {
            dispatcher.setSocketListener(socketListener);
            dispatcher.setReconnect(reconnect);
        }
        return this;
    }

    public IReconnect getReconnect() {
        return reconnect;
    }

    public WebConfig setReconnect(IReconnect reconnect) {
        this.reconnect = reconnect;
        if (dispatcher != null) {
            dispatcher.setReconnect(reconnect);
        }
        return this;
    }

    public ISender getSender() {
        return sender;
    }

    public WebConfig setSender(ISender sender) {
        this.sender = sender;
        return this;
    }

    public BaseSocketListener getSocketListener() {
        return socketListener;
    }

    public WebConfig setSocketListener(BaseSocketListener socketListener) {
        this.socketListener = socketListener;
        if (dispatcher != null) {
            dispatcher.setSocketListener(socketListener);
        }
        return this;
    }

    public boolean isUsePing() {
        return usePing;
    }

    public WebConfig setUsePing(boolean usePing) {
        this.usePing = usePing;
        return this;
    }

    public int getPingLostTime() {
        return pingLostTime;
    }

    public WebConfig setPingLostTime(int pingLostTime) {
        this.pingLostTime = pingLostTime;
        return this;
    }

    @Override
    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    /**
     * Takes an int although the getter returns long, so timeouts above Integer.MAX_VALUE ms cannot
     * be configured.
     */
    public WebConfig setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    @Override
    public long getReconnectTime() {
        return reconnectTime;
    }

    public WebConfig setReconnectTime(long reconnectTime) {
        this.reconnectTime = reconnectTime;
        return this;
    }

    @Override
    public int getReConnectCount() {
        return reConnectCount;
    }

    public WebConfig setReConnectCount(int reConnectCount) {
        this.reConnectCount = reConnectCount;
        return this;
    }

    @Override
    public boolean isReconnectBlock() {
        return reconnectBlock;
    }

    public WebConfig setReconnectBlock(boolean reconnectBlock) {
        this.reconnectBlock = reconnectBlock;
        return this;
    }

    @Override
    public long getPackageSendTimeOut() {
        return packageSendTimeOut;
    }

    public WebConfig setPackageSendTimeOut(long packageSendTimeOut) {
        this.packageSendTimeOut = packageSendTimeOut;
        return this;
    }

    @Override
    public int getSendCacheMemorySize() {
        return sendCacheMemorySize;
    }

    public WebConfig setSendCacheMemorySize(int sendCacheMemorySize) {
        this.sendCacheMemorySize = sendCacheMemorySize;
        return this;
    }

    /**
     * 释放分发, 重连和发送, 之后这份配置的连接不再有任何回调
     */
    public void release() {
        // The dispatcher goes first, so events raised while the reconnect and the sender shut down
        // are already dropped. The fields keep their references, and the client itself is not
        // closed here.
        if (dispatcher != null) {
            dispatcher.release();
        }
        if (reconnect != null) {
            reconnect.release();
        }
        if (sender != null) {
            sender.release();
        }
    }
}
