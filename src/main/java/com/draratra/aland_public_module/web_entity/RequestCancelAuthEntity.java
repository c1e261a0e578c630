/*
 * Empty request body for cancelling a verification; it carries no fields.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 取消验证请求
 */
public class RequestCancelAuthEntity {

    @Override
    public String toString() {
        return "RequestCancelAuthEntity{" + "}";
    }
}
