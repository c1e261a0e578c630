/*
 * Answer to an identity check: a status code, a status message and the status string.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 身份核验结果: status 1 通过, 2 不通过; statusStr 呼叫时带上
 */
public class ResultCheckAuthEntity {

    /**
     * An unset status stays 0, which is neither 1 (passed) nor 2 (not passed).
     */
    int status;
    String statusMsg;
    String statusStr;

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

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    @Override
    public String toString() {
        return "ResultCheckAuthEntity{" + "status=" + status + ", " + "statusMsg=" + statusMsg + ", " + "statusStr=" + statusStr + "}";
    }
}
