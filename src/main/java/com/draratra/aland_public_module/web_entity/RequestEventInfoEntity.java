/*
 * Upload body for one device event: its id, name, message and time. EventLocalHelper.event() fills
 * it from the saved row.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 设备事件上报
 */
public class RequestEventInfoEntity {

    int eventId;
    String eventName;
    String msg;
    /**
     * The time is copied from the event pack, so it is when the event was made, not when it was
     * uploaded.
     */
    long time;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "RequestEventInfoEntity{" + "eventId=" + eventId + ", " + "eventName=" + eventName + ", " + "msg=" + msg + ", " + "time=" + time + "}";
    }
}
