/*
 * Field-free body asking the server for the door-opening rules.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 拉取开门规则请求
 */
public class RequestDoorOpenRule {

    @Override
    public String toString() {
        return "RequestDoorOpenRule{" + "}";
    }
}
