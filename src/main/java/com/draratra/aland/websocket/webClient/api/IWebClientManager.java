/*
 * Lifecycle and send entry point for one connection; start returns the manager for chaining.
 */
package com.draratra.aland.websocket.webClient.api;

/**
 * webClient 管理
 */
public interface IWebClientManager {

    boolean isConnect();

    boolean isRelease();

    IWebClientManager start();

    void release();

    <T> void send(T sendData);
}
