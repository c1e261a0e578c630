/*
 * Wraps one EventInfoEntity as the result of an event report; the field is null until
 * setEventInfoEntity runs, and toString then prints null in its place.
 */
package com.draratra.aland_public_module.web_entity;

import com.draratra.aland_public_module.iso.db.entity.EventInfoEntity;

/**
 * 设备事件上报结果
 */
public class ResultEventInfoEntity {

    EventInfoEntity eventInfoEntity;

    public EventInfoEntity getEventInfoEntity() {
        return eventInfoEntity;
    }

    public void setEventInfoEntity(EventInfoEntity eventInfoEntity) {
        this.eventInfoEntity = eventInfoEntity;
    }

    @Override
    public String toString() {
        return "ResultEventInfoEntity{" + "eventInfoEntity=" + eventInfoEntity + "}";
    }
}
