/*
 * Body for checking a fingerprint: the template string, an index, the reader type and the stree
 * flag.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 指纹验证请求: 指纹模板 Base64, devType 为指纹仪类型
 */
public class RequestFingerAuthEntity {

    /**
     * Starts false; only setStree changes it.
     */
    boolean stree = false;
    String fingerData;
    /**
     * index and devType stay 0 until they are set.
     */
    int index;
    int devType;

    public boolean isStree() {
        return stree;
    }

    public void setStree(boolean stree) {
        this.stree = stree;
    }

    public String getFingerData() {
        return fingerData;
    }

    public void setFingerData(String fingerData) {
        this.fingerData = fingerData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    @Override
    public String toString() {
        // Prints the whole template string.
        return "RequestFingerAuthEntity{" + "stree=" + stree + ", " + "fingerData=" + fingerData + ", " + "index=" + index + ", " + "devType=" + devType + "}";
    }
}
