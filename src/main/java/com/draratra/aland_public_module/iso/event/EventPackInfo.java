/*
 * Holds one device event: its type, optional data of any type, and the time in milliseconds at
 * which the pack was made.
 */
package com.draratra.aland_public_module.iso.event;

import com.draratra.aland_public_module.event.EventTypeEnum;

/**
 * 一条设备事件: 事件类型, 附带数据和发生时间
 */
public class EventPackInfo<T> {

    EventTypeEnum eventType;

    T data;

    long time;

    public EventPackInfo(EventTypeEnum eventType) {
        this(eventType, null);
    }

    public EventPackInfo(EventTypeEnum eventType, T data) {
        this.eventType = eventType;
        this.data = data;
        // The time is set at construction, so it is when the pack was built, not when it is saved
        // or sent.
        this.time = System.currentTimeMillis();
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public T getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "EventPackInfo{eventType=" + eventType + ", data=" + data + ", time=" + time + "}";
    }
}
