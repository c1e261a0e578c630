package com.draratra.aland.websocket.webClient.api;

/**
 * 重连配置
 */
public interface IReconnectConfig {

    /**
     * @return 断开后等待多久重连 ms
     */
    long getReconnectTime();

    /**
     * @return 连接超时 ms
     */
    long getConnectTimeOut();

    int getReConnectCount();

    boolean isReconnectBlock();
}
