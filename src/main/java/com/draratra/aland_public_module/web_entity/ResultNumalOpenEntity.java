/*
 * Result of a hold-open request as a status code plus a message; status starts at 0 and statusMsg
 * at null, and toString prints both, showing an unset message as null.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 门常开结果
 */
public class ResultNumalOpenEntity {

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
        return "ResultNumalOpenEntity{" + "status=" + status + ", " + "statusMsg=" + statusMsg + "}";
    }
}
