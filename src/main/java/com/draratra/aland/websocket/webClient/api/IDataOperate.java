package com.draratra.aland.websocket.webClient.api;

/**
 * 收到的文本与数据对象之间的转换
 */
public interface IDataOperate<T> {

    /**
     * @return 解析后的数据, null 表示丢弃
     */
    T prease(String reciver);

    /**
     * @return 要发送的文本, null 表示不能发送
     */
    <X> String encode(X data);

    <X> boolean isPingFrame(X data);

    boolean isPongFrame(String data);
}
