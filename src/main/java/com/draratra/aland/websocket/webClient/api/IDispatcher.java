/*
 * Receives one connection's events and send results. WebConfig wires the listener and reconnect
 * strategy in through the two setters, and BaseDispatcher ignores events after release.
 */
package com.draratra.aland.websocket.webClient.api;

import com.draratra.aland.websocket.webClient.base.BaseSocketListener;

/**
 * 把连接上的事件分发给监听和重连
 */
public interface IDispatcher {

    void onConnect(IClient client);

    void onClose(IClient client, int code, String reason);

    void onMessage(IClient client, String message);

    void onError(IClient client, Throwable error);

    void onSendSuccess(IClient client, Object data);

    void onSendError(IClient client, Object data, Exception e);

    void setSocketListener(BaseSocketListener listener);

    void setReconnect(IReconnect reconnect);

    void release();
}
