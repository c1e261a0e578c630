/*
 * Carries only a password string, unlike RequestPasswordEntity, which adds a number and the stree
 * flag.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 挟持密码验证请求
 */
public class RequestStreePasswordEntity {

    String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "RequestStreePasswordEntity{" + "password=" + password + "}";
    }
}
