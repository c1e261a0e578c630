/*
 * No-op callbacks invoked by BaseDispatcher; subclasses override only the events they need.
 */
package com.draratra.aland.websocket.webClient.base;

import com.draratra.aland.websocket.webClient.api.IClient;

/**
 * 连接事件监听, 按需重写
 */
public class BaseSocketListener<T> {

    /**
     * 数据发送结果, message 不为 null (成功时为空串)
     */
    public void onSend(IClient client, T data, boolean success, String message) {
    }

    /**
     * 收到解析后的数据
     */
    public <T> void onMessage(IClient client, T data) {
    }

    /**
     * 连接状态变化: 只在已连接和未连接之间切换时回调
     */
    public void onConnectChange(boolean connect) {
    }

    /**
     * BaseDispatcher calls this before the reconnect strategy hears of the same error.
     */
    public void onError(IClient client, Throwable error) {
    }
}
