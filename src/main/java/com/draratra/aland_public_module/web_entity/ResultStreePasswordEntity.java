/*
 * Two public fields, a password string and an auth flag, read and written directly with no
 * accessors.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 挟持密码验证结果: 原密码和是否为挟持密码
 */
public class ResultStreePasswordEntity {

    public String password;

    public boolean auth;

    @Override
    public String toString() {
        return "ResultStreePasswordEntity{password=" + password + ", auth=" + auth + "}";
    }
}
