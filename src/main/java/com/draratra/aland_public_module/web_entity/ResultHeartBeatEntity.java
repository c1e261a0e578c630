/*
 * Holds the single status code of a heartbeat reply; it reads 0 until setStatus runs, and toString
 * prints it.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 心跳结果: status 1 在线
 */
public class ResultHeartBeatEntity {

    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ResultHeartBeatEntity{" + "status=" + status + "}";
    }
}
