/*
 * Runs a second test websocket server, on port 6061, that prints timestamped lifecycle events to
 * stderr. Each opened connection is closed by the server one second later through TimeDely, which
 * gives clients ten times longer than the 6060 server to exchange messages. Every text message is
 * answered with a timestamp, a counter shared across connections and the original text, and errors
 * print the exception itself.
 */
package com.pririrex.tailbox.utils;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class TestWebsocketServer6061 {

    public static void main(String[] args) {
        createWebsocket();
    }

    private static void createWebsocket() {
        WebSocketServer server = new MyWebSocketServer(new InetSocketAddress( 6061));
        // Seconds, per the library: 10 seconds between lost-connection checks.
        server.setConnectionLostTimeout(10);
        // start() hands the server to a separate thread, so main returns while connections are
        // still accepted.
        server.start();
    }


    private static class MyWebSocketServer extends WebSocketServer {
        public MyWebSocketServer(InetSocketAddress address) {
            super(address);
        }

        /**
         * This counter is shared by every connection and is changed only under the lock on this
         * server in onMessage.
         */
        int count = 0;
        private ExecutorService executorService = Executors.newCachedThreadPool();

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            System.err.println(getTime() + "onOpen " + conn);
            // TimeDely starts one Timer per connection, and the close fires on that thread after
            // 1000 ms.
            TimeDely.dely(1000, new TimeDely.OnTimeCall() {
                @Override
                public void onTime(long time) {
                    conn.close();
                }
            });
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            System.err.println(getTime() + " onClose " + conn);

        }

        private String getTime() {
            // The formatter is created per call, so callbacks and timer threads never share one
            // SimpleDateFormat.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())) + " ";
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            System.err.println(getTime() + "onMessage  " + message.length() + " " + conn);
            synchronized (this) {
                // Because count++ is a post-increment, the first reply is numbered 0.
                conn.send(getTime() + count++ + " 我是服务端： 收到消息>>【" + (message) + "】");
            }

        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            // Unlike the 6060 server, this one includes ex.toString() in the output.
            System.err.println(getTime() + "onError " + ex.toString()+" "+conn);

        }

        @Override
        public void onStart() {
            System.err.println(getTime() + "onStart ");

        }
    }
}
