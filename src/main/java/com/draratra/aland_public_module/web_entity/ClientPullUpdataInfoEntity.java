/*
 * Body the device sends to ask for an upgrade: the software type, device id, version name and
 * numeric version code.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 请求升级: 软件类型, 设备号和当前版本
 */
public class ClientPullUpdataInfoEntity {

    int softType;
    String devId;
    String version;
    /**
     * The numeric version code is kept apart from the version string, and UpdataWork decides on
     * version codes alone.
     */
    int verCode;

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    @Override
    public String toString() {
        return "ClientPullUpdataInfoEntity{" + "softType=" + softType + ", " + "devId=" + devId + ", " + "version=" + version + ", " + "verCode=" + verCode + "}";
    }
}
