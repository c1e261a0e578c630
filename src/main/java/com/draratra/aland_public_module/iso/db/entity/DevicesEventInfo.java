/*
 * Holds only an event id and has no setter, so it is filled by field-level deserialization or
 * stays 0.
 */
package com.draratra.aland_public_module.iso.db.entity;

/**
 * 服务器推送的设备事件(msgType 17 的 body)
 */
public class DevicesEventInfo {
    private int eventId;

    public int getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "DevicesEventInfo{eventId=" + eventId + '}';
    }
}
