/*
 * Sends data over a given client; WebConfig.release releases it.
 */
package com.draratra.aland.websocket.webClient.api;

/**
 * 发送器
 */
public interface ISender {

    <T> boolean send(T data, IClient client);

    void release();

    void resetSenderSize(int size);
}
