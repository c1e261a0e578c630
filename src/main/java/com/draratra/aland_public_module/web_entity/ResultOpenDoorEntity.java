/*
 * Result of an open-door request: an int status and a text message, each set through its setter;
 * until set they are 0 and null, and toString joins both for logging.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 开门结果: status 1 已开门
 */
public class ResultOpenDoorEntity {

    int status;
    String statusMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    @Override
    public String toString() {
        return "ResultOpenDoorEntity{" + "status=" + status + ", " + "statusMsg=" + statusMsg + "}";
    }
}
