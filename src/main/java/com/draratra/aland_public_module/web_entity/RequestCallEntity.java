/*
 * Request body for a call to the centre: a flag, an ip and port, plus temp, title and an auth
 * string.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 呼叫中心请求
 */
public class RequestCallEntity {

    int flag;
    String ip;
    /**
     * port is an int and, like flag, stays 0 until its setter runs.
     */
    int port;
    String temp;
    String title;
    String authStr;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    @Override
    public String toString() {
        return "RequestCallEntity{" + "flag=" + flag + ", " + "ip=" + ip + ", " + "port=" + port + ", " + "temp=" + temp + ", " + "title=" + title + ", " + "authStr=" + authStr + "}";
    }
}
