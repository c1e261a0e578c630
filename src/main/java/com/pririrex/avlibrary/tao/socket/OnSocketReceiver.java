/*
 * Callbacks for incoming payloads split by frame type into video, audio and JSON, plus a port-bind
 * failure and a silence timeout.
 */
package com.pririrex.avlibrary.tao.socket;

import java.net.SocketException;

/**
 * 功能: 接收到的数据按帧类型回调（在接收线程的工作线程上）
 */
public interface OnSocketReceiver {

    void onVideo(byte[] bytes);

    void onAudio(byte[] bytes);

    /**
     * 本地端口绑定失败
     */
    void onReceiverStartError(SocketException e);

    void onJson(String json);

    /**
     * 长时间没有收到任何数据（主线程）
     */
    void onTimeOut();
}
