package com.draratra.mvpbaselibrary.basic.network;

/**
 * 网络类型
 */
public enum NetType {
    /** connected, neither wifi nor mobile (e.g. ethernet) */
    AUTO,
    WIFI,
    MOBILE,
    /** no connection */
    NONE
}
