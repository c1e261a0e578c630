/*
 * Body sent before a reboot with two long times: the previous reboot in lase_reboot and the
 * current one in rebootTime.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 准备重启上报: 上次重启时间和本次重启时间
 */
public class RequestPerpareRebootEntity {

    /**
     * Both fields start at 0 until their setters run.
     */
    long lase_reboot;
    long rebootTime;

    public long getLase_reboot() {
        return lase_reboot;
    }

    public void setLase_reboot(long lase_reboot) {
        this.lase_reboot = lase_reboot;
    }

    public long getRebootTime() {
        return rebootTime;
    }

    public void setRebootTime(long rebootTime) {
        this.rebootTime = rebootTime;
    }

    @Override
    public String toString() {
        return "RequestPerpareRebootEntity{" + "lase_reboot=" + lase_reboot + ", " + "rebootTime=" + rebootTime + "}";
    }
}
