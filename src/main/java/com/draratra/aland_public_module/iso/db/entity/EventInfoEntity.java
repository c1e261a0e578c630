/*
 * ORMLite row for one saved device event: a database-generated id plus event id, name, message and
 * time.
 */
package com.draratra.aland_public_module.iso.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的设备事件
 */
@DatabaseTable(tableName = "EventInfoEntity")
public class EventInfoEntity {
    /**
     * The database assigns this on insert; it reads 0 before that.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int eventId;
    @DatabaseField
    private String eventName;
    @DatabaseField
    private String msg;
    @DatabaseField
    private long time;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the table.
     */
    public EventInfoEntity() {
    }

    public int getId() {
        return id;
    }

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
        return "EventInfoEntity{id=" + id + ", eventId=" + eventId + ", eventName='" + eventName + "', msg='" + msg + "', time=" + time + '}';
    }
}
