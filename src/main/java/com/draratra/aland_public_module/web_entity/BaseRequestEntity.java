/*
 * Base class for request bodies, holding the device's ip and mac as plain strings; subclasses such
 * as RequestQueryDoorStatusEntity inherit both.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 请求体: 设备的 ip 和 mac
 */
public class BaseRequestEntity {

    String ip;
    String mac;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "BaseRequestEntity{" + "ip=" + ip + ", " + "mac=" + mac + "}";
    }
}
