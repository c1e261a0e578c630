/*
 * Answer to an arming request, holding one status int.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 布防结果: status 1 成功
 */
public class ResultDeploymentEntity {

    /**
     * An unset value of 0 is not the success value 1.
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
        return "ResultDeploymentEntity{" + "status=" + status + "}";
    }
}
