/*
 * Field-free body asking the server for the time.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 同步时间请求
 */
public class RequestSyncTimeEntity {

    @Override
    public String toString() {
        return "RequestSyncTimeEntity{" + "}";
    }
}
