/*
 * Field-free body asking for the current arming status.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 布防状态查询请求
 */
public class RequestDeploymentStatusEntity {

    @Override
    public String toString() {
        return "RequestDeploymentStatusEntity{" + "}";
    }
}
