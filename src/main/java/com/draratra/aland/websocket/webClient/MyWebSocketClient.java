/*
 * Adapts a Java-WebSocket client to the library's IClient contract. The constructor takes the URI,
 * connect timeout and ping setting from a WebConfig and registers itself with the config's
 * reconnect strategy. After that, open, text message, close and error callbacks go to the config's
 * dispatcher, and all but messages are also logged. After release() the dispatcher lookup yields
 * null and both reconnect methods return false, so nothing is forwarded or reconnected.
 */
package com.draratra.aland.websocket.webClient;

import com.draratra.aland.websocket.utils.Log;
import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IDispatcher;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * org.java_websocket 的客户端, 事件交给配置里的分发器; 释放后不再回调
 */
public class MyWebSocketClient extends WebSocketClient implements IClient {

    String tag = getClass().getSimpleName();

    private final WebConfig webConfig;

    private volatile boolean release = false;

    public MyWebSocketClient(WebConfig webConfig) throws URISyntaxException {
        // The connect timeout is a long in the config and is narrowed to int here; the null
        // argument passes no extra handshake headers.
        super(new URI(webConfig.getUri()), new Draft_6455(), null, (int) webConfig.getConnectTimeOut());
        this.webConfig = webConfig;
        // A lost-connection timeout of 0 turns off the library's ping check; otherwise
        // pingLostTime is taken as seconds, e.g. the default 60.
        setConnectionLostTimeout(webConfig.isUsePing() ? webConfig.getPingLostTime() : 0);
        if (webConfig.getReconnect() != null) {
            webConfig.getReconnect().setClient(this);
        }
    }

    /**
     * Every callback goes through this lookup, so setting release mutes them all at once.
     */
    private IDispatcher dispatcher() {
        return release ? null : webConfig.getDispatcher();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.err(tag, "onOpen", getURI().toString());
        IDispatcher dispatcher = dispatcher();
        if (dispatcher != null) {
            dispatcher.onConnect(this);
        }
    }

    @Override
    public void onMessage(String message) {
        IDispatcher dispatcher = dispatcher();
        if (dispatcher != null) {
            dispatcher.onMessage(this, message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.err(tag, "onClose", code + "", reason, remote + "");
        IDispatcher dispatcher = dispatcher();
        if (dispatcher != null) {
            dispatcher.onClose(this, code, reason);
        }
    }

    @Override
    public void onError(Exception ex) {
        Log.err(tag, "onError", String.valueOf(ex));
        IDispatcher dispatcher = dispatcher();
        if (dispatcher != null) {
            dispatcher.onError(this, ex);
        }
    }

    @Override
    public boolean isConnect() {
        return isOpen();
    }

    @Override
    public void sendE(String data) {
        send(data);
    }

    @Override
    public boolean reConnect() {
        if (release) {
            return false;
        }
        // true only means an attempt was started, not that the socket reopened.
        reconnect();
        return true;
    }

    @Override
    public boolean reConnectBlock() throws InterruptedException {
        if (release) {
            return false;
        }
        return reconnectBlocking();
    }

    public void release() {
        // The flag is set before close so the close callback that follows is not forwarded.
        release = true;
        try {
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRelease() {
        return release;
    }
}
