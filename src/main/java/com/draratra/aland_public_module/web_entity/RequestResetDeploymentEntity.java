/*
 * Field-free body for a disarm request.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 撤防请求
 */
public class RequestResetDeploymentEntity {

    @Override
    public String toString() {
        return "RequestResetDeploymentEntity{" + "}";
    }
}
