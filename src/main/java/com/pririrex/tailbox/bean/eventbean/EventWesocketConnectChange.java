/*
 * Holds one connection flag, fixed at construction; isConnect returns it as given.
 */
package com.pririrex.tailbox.bean.eventbean;

/**
 * 与中心服务器的连接状态变了
 */
public class EventWesocketConnectChange {

    boolean connect;

    public EventWesocketConnectChange(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
