/*
 * Reconnect strategy bound to a client by setClient and fed connection events by the dispatcher.
 */
package com.draratra.aland.websocket.webClient.api;

/**
 * 重连策略
 */
public interface IReconnect {

    void setClient(IClient client);

    boolean reconnect();

    boolean reconnectBlock();

    void onClose();

    void onConnect();

    boolean isReconnect();

    void release();

    void onError();

    void onSendError();
}
