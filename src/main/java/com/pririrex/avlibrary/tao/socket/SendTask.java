package com.pririrex.avlibrary.tao.socket;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 功能:  发送一帧数据到远端
 */
public class SendTask implements Runnable {
    private static final String tag = SendTask.class.getSimpleName();
    private final DatagramSocket clientSocket;
    private final String remoteIp;
    private final int remotePort;
    private final byte[] data;

    public SendTask(DatagramSocket clientSocket, String remoteIp, int remotePort, byte[] data) {
        this.clientSocket = clientSocket;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.data = data;
    }

    @Override
    public void run() {
        // The helper's client socket is made on the pool, so the first frames after open() may
        // come without one: they go out through a socket of their own.
        DatagramSocket socket = clientSocket;
        boolean own = socket == null || socket.isClosed();
        try {
            if (own) {
                socket = new DatagramSocket();
            }
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(remoteIp), remotePort));
        } catch (Exception e) {
            Log.e(tag, "发送失败 " + remoteIp + ":" + remotePort + " " + e);
        } finally {
            if (own && socket != null) {
                socket.close();
            }
        }
    }
}
