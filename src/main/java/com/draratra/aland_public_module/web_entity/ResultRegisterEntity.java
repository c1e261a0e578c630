/*
 * Registration reply holding a status code and a device tag, both ints that start at 0; the
 * accessors only store and return them, and toString prints both.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 注册结果: registerStatus 1 成功, tag 设备标记
 */
public class ResultRegisterEntity {

    int registerStatus;
    int tag;

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "ResultRegisterEntity{" + "registerStatus=" + registerStatus + ", " + "tag=" + tag + "}";
    }
}
