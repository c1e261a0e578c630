/*
 * Event object wrapping the BaseEntity request that was sent, read back through getRequest.
 */
package com.draratra.aland_public_module.bus;

import com.draratra.aland_public_module.web_entity.BaseEntity;

/**
 * 一条消息已经发到服务器
 */
public class EventSocketSend {

    BaseEntity request;

    public EventSocketSend(BaseEntity request) {
        this.request = request;
    }

    public BaseEntity getRequest() {
        return request;
    }
}
