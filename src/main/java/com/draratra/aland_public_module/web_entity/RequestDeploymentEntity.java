/*
 * Body holding one deploy id for an arming request.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 布防请求
 */
public class RequestDeploymentEntity {

    long deployId;

    public long getDeployId() {
        return deployId;
    }

    public void setDeployId(long deployId) {
        this.deployId = deployId;
    }

    /**
     * The no-argument form leaves deployId at 0; the other constructor sets it directly.
     */
    public RequestDeploymentEntity() {
    }

    public RequestDeploymentEntity(long deployId) {
        this.deployId = deployId;
    }

    @Override
    public String toString() {
        return "RequestDeploymentEntity{" + "deployId=" + deployId + "}";
    }
}
