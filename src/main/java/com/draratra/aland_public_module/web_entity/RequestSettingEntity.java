/*
 * Field-free body asking to sync the settings.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 同步设置请求
 */
public class RequestSettingEntity {

    @Override
    public String toString() {
        return "RequestSettingEntity{" + "}";
    }
}
