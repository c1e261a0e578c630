/*
 * Envelope for messages to and from the central server. It adds a message type, result code, text,
 * device code, time and a body of any type to the fields inherited from BaseEncryptData.
 */
package com.draratra.aland_public_module.web_entity;

import com.draratra.aland_public_module.encryption.BaseEncryptData;

/**
 * 与中心服务器往来的消息: 消息类型, 结果码, 设备号, 时间和消息体
 */
public class BaseEntity<T> extends BaseEncryptData {

    int msgType;

    /**
     * No constructor sets code or msg; only their setters fill them.
     */
    int code;

    String msg;

    String deviceCode;

    long time;

    T body;

    public BaseEntity() {
    }

    /**
     * The constructors leave unset fields at 0 or null. Only the four-argument form sets
     * deviceCode and time.
     */
    public BaseEntity(int msgType) {
        this.msgType = msgType;
    }

    public BaseEntity(int msgType, T body) {
        this.msgType = msgType;
        this.body = body;
    }

    public BaseEntity(int msgType, T body, String deviceCode, long time) {
        this.msgType = msgType;
        this.body = body;
        this.deviceCode = deviceCode;
        this.time = time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Also prints the inherited timestamp, data count and tag, so the log shows the whole
        // message.
        return "BaseEntity{msgType=" + msgType + ", code=" + code + ", msg=" + msg + ", deviceCode=" + deviceCode
                + ", time=" + time + ", timestamp=" + getTimestamp() + ", dataCount=" + getDataCount()
                + ", tag=" + getTag() + ", body=" + body + "}";
    }
}
