/*
 * Carries one send request: the data, target client, dispatcher, data operate, sender and a
 * timeout. It also records timestamps for creation, queueing and actual sending. getMessage
 * produces the text to send lazily.
 */
package com.draratra.aland.websocket.webClient.base;

import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IDataOperate;
import com.draratra.aland.websocket.webClient.api.IDispatcher;

/**
 * 一次发送请求: 数据, 连接, 编码后的文本和时限
 */
public class BaseRequest<T, D extends IDispatcher, O extends IDataOperate, S> {

    T data;

    IClient client;

    D dispatcher;

    O dataOperate;

    S sender;

    long outTime;

    long requestTime;

    /**
     * startTime and stopTime stay 0 until start() and stopTimeOut() run.
     */
    long startTime;

    long stopTime;

    private boolean encoded = false;

    private String message;

    public BaseRequest(T data, IClient client, D dispatcher, O dataOperate, S sender, long outTime) {
        this.data = data;
        this.client = client;
        this.dispatcher = dispatcher;
        this.dataOperate = dataOperate;
        this.sender = sender;
        this.outTime = outTime;
        // Stamped with the wall clock at construction, unlike start and stop, which callers
        // trigger.
        this.requestTime = System.currentTimeMillis();
    }

    public T getData() {
        return data;
    }

    public IClient getClient() {
        return client;
    }

    public D getDispatcher() {
        return dispatcher;
    }

    public S getSender() {
        return sender;
    }

    /**
     * 编码只做一次
     *
     * @return 要发送的文本, null 表示数据不能发送
     */
    public synchronized String getMessage() {
        // A separate flag, rather than message != null, caches a null result too, so encode runs
        // at most once; synchronized keeps two threads from both encoding.
        if (!encoded) {
            encoded = true;
            message = dataOperate == null ? null : dataOperate.encode(data);
        }
        return message;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getTimeOut() {
        return outTime;
    }

    /**
     * 进入发送队列
     */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 开始真正发送
     */
    public void stopTimeOut() {
        stopTime = System.currentTimeMillis();
    }
}
