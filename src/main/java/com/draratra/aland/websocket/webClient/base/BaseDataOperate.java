/*
 * Recognises heartbeat frames by exact, case-sensitive comparison with PING and PONG, leaving
 * parsing and encoding to subclasses; a null or non-String value is never a ping.
 */
package com.draratra.aland.websocket.webClient.base;

import com.draratra.aland.websocket.webClient.api.IDataOperate;

/**
 * 数据转换基类, 识别心跳文本
 */
public abstract class BaseDataOperate<T> implements IDataOperate<T> {

    public static final String PING = "ping";

    public static final String PONG = "pong";

    @Override
    public <X> boolean isPingFrame(X data) {
        return PING.equals(data);
    }

    @Override
    public boolean isPongFrame(String data) {
        return PONG.equals(data);
    }
}
