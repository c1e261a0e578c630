/*
 * Body for a password check: the password, a number and the stree flag.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 密码验证请求
 */
public class RequestPasswordEntity {

    String password;
    String number;
    /**
     * Starts false; only setStree changes it.
     */
    boolean stree = false;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isStree() {
        return stree;
    }

    public void setStree(boolean stree) {
        this.stree = stree;
    }

    @Override
    public String toString() {
        return "RequestPasswordEntity{" + "password=" + password + ", " + "number=" + number + ", " + "stree=" + stree + "}";
    }
}
