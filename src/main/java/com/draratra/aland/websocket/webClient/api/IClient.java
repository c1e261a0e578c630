/*
 * Connection contract: a state check, a text send, and a plain and a blocking reconnect.
 */
package com.draratra.aland.websocket.webClient.api;

/**
 * 一条连接
 */
public interface IClient {

    boolean isConnect();

    void sendE(String data);

    boolean reConnect();

    boolean reConnectBlock() throws InterruptedException;
}
