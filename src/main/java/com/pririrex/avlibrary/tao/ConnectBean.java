/*
 * Holds one call control message: a type code plus the sender's address and port for receiving
 * media. The fields are set through the full constructor and read through getters, and toString
 * prints all three.
 */
package com.pririrex.avlibrary.tao;

/**
 * 功能: 音视频通话的控制消息（json 帧）
 * connType: 1 请求通话, 2 忙线, 3 接听, 4 挂断; ip/port 为发送方接收音视频的地址
 */
public class ConnectBean {
    private int connType;
    private String ip;
    private int port;

    public ConnectBean() {
    }

    public ConnectBean(int connType, String ip, int port) {
        this.connType = connType;
        this.ip = ip;
        this.port = port;
    }

    public int getConnType() {
        return connType;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "ConnectBean{" +
                "connType=" + connType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
