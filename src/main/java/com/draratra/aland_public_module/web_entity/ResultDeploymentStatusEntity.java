/*
 * Holds the arming status the server reports, as one int.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 布防状态: 1 布防, 2 撤防, -1 不变
 */
public class ResultDeploymentStatusEntity {

    /**
     * Starts at 0, which is none of 1, 2 or -1.
     */
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ResultDeploymentStatusEntity{" + "status=" + status + "}";
    }
}
