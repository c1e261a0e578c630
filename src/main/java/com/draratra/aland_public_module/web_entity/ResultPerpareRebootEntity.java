/*
 * Reboot-preparation reply with a receive flag and a long lase_reboot value, both plain fields
 * behind accessors; receive is false and lase_reboot 0 until set, and toString prints both.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 准备重启结果: receive 为 true 时重启
 */
public class ResultPerpareRebootEntity {

    boolean receive;
    long lase_reboot;

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public long getLase_reboot() {
        return lase_reboot;
    }

    public void setLase_reboot(long lase_reboot) {
        this.lase_reboot = lase_reboot;
    }

    @Override
    public String toString() {
        return "ResultPerpareRebootEntity{" + "receive=" + receive + ", " + "lase_reboot=" + lase_reboot + "}";
    }
}
