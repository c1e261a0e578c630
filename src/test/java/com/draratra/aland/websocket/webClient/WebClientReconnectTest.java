/*
 * Runs the websocket client manager against a local echo server that is started, stopped and
 * restarted on one free port. Every connect change and received message goes into a thread-safe
 * list, which waitFor polls. The second test drives DefaultReconnect alone with a hand-made
 * IClient whose attempts never connect or close, and counts reConnect calls across two offline
 * rounds. tearDown releases the manager before stopping the server, so a test that fails midway
 * still leaves no client retrying.
 */
package com.draratra.aland.websocket.webClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IWebClientManager;
import com.draratra.aland.websocket.webClient.base.BaseDataOperate;
import com.draratra.aland.websocket.webClient.base.BaseDispatcher;
import com.draratra.aland.websocket.webClient.base.BaseRequest;
import com.draratra.aland.websocket.webClient.base.BaseSender;
import com.draratra.aland.websocket.webClient.base.BaseSocketListener;
import com.draratra.aland.websocket.webClient.defaultc.DefaultReconnect;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library contract the link service relies on: connect-change only on a real transition
 * (failed attempts while offline report nothing), the library's own reconnect brings the link
 * back, and a released manager reports nothing more.
 */
public class WebClientReconnectTest {

    /**
     * Replaced during the first test, since the server is recreated on the same port; tearDown
     * stops whichever instance is current.
     */
    private EchoServer server;
    private IWebClientManager manager;

    /**
     * Answers each text with "echo " in front, which is what the message assertion checks.
     * setReuseAddr lets a new instance bind the port that a stopped one has just released.
     */
    static class EchoServer extends WebSocketServer {
        EchoServer(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { conn.send("echo " + message); }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { }
    }

    /**
     * Passes text through unchanged both ways, so a sent "hi" reaches the server as "hi".
     */
    static class TextOperate extends BaseDataOperate<String> {
        @Override public String prease(String reciver) { return reciver; }
        @Override public <X> String encode(X data) { return String.valueOf(data); }
    }

    /**
     * Builds each request with the config's package send timeout; dispatcher, dataOperate and
     * webConfig are the values handed to the base constructor.
     */
    static class TextSender extends BaseSender<BaseRequest, BaseDispatcher<String>, TextOperate> {
        TextSender(BaseDispatcher<String> d, TextOperate o, WebConfig c) { super(d, o, c); }
        @Override public <T> BaseRequest getRequest(T data, IClient client) {
            return new BaseRequest<>(data, client, dispatcher, dataOperate, this, webConfig.getPackageSendTimeOut());
        }
    }

    /**
     * Port 0 lets the OS choose a free port; the socket is closed at once so the echo server can
     * bind that number later.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Polls every 20 ms for at most 10 seconds and returns silently on timeout; the assertion that
     * follows is what fails then.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (list.size() < size && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    @After
    public void tearDown() throws Exception {
        // Release comes first so the client stops reconnecting before its server goes away.
        if (manager != null) manager.release();
        if (server != null) server.stop(500);
    }

    @Test
    public void connectChangeOnlyOnTransitionAndNothingAfterRelease() throws Exception {
        com.draratra.aland.websocket.utils.Log.setLogEnable(false);
        int port = freePort();
        final List<Boolean> changes = new CopyOnWriteArrayList<>();
        final List<String> messages = new CopyOnWriteArrayList<>();
        WebConfig config = new WebConfig();
        TextOperate operate = new TextOperate();
        BaseDispatcher<String> dispatcher = new BaseDispatcher<>(operate);
        // Retries every 200 ms with a 1000 ms connect timeout, so each 900 ms sleep below spans
        // several attempts and a spurious change would show up.
        config.setUri("ws://127.0.0.1:" + port).setDataOperate(operate).setDispatcher(dispatcher)
                .setReconnect(new DefaultReconnect(config)).setSender(new TextSender(dispatcher, operate, config))
                .setConnectTimeOut(1000).setReconnectTime(200)
                .setSocketListener(new BaseSocketListener<String>() {
                    @Override public void onConnectChange(boolean connect) { changes.add(connect); }
                    @Override public <T> void onMessage(IClient client, T data) { messages.add((String) data); }
                });
        manager = WebClientManager.initClientManager(config).start();

        // nobody listens yet: several failed attempts, no connect change at all
        Thread.sleep(900);
        // No server is listening yet, so every attempt fails; a listener that fired false on each
        // failure would make this nonzero.
        assertEquals(0, changes.size());

        server = new EchoServer(port);
        server.start();
        waitFor(changes, 1);
        assertEquals(List.of(true), changes);
        manager.send("hi");
        waitFor(messages, 1);
        assertEquals(List.of("echo hi"), messages);

        // the server goes away: exactly one "false" although the library keeps retrying
        server.stop(500);
        // Waits for the drop, then watches another 900 ms of failing retries to prove that no
        // second false is reported.
        waitFor(changes, 2);
        Thread.sleep(900);
        assertEquals(List.of(true, false), changes);

        // it comes back: the library's own reconnect restores the link
        server = new EchoServer(port);
        server.start();
        // Nothing calls the manager here, so only the reconnect configured above can produce this
        // third change.
        waitFor(changes, 3);
        assertEquals(List.of(true, false, true), changes);
        assertTrue(manager.isConnect());

        // released: closing the socket and the server leaving report nothing
        manager.release();
        server.stop(500);
        Thread.sleep(600);
        assertEquals(3, changes.size());
    }

    @Test
    public void aDropAfterReconnectingGetsTheFullRetryCountAgain() throws Exception {
        com.draratra.aland.websocket.utils.Log.setLogEnable(false);
        final AtomicInteger attempts = new AtomicInteger();
        final AtomicBoolean up = new AtomicBoolean();
        // A count of 2 caps each round. The 50 ms interval and 100 ms timeout let both attempts
        // finish well inside each 1000 ms sleep.
        DefaultReconnect reconnect = new DefaultReconnect(new WebConfig()
                .setReconnectTime(50).setConnectTimeOut(100).setReConnectCount(2));
        // attempts that neither connect nor close: only the retry count ends a round
        reconnect.setClient(new IClient() {
            @Override public boolean isConnect() { return up.get(); }
            @Override public void sendE(String data) { }
            // Counts the attempt and returns true but never sets up or calls back, so a round ends
            // only when the retry count is used up.
            @Override public boolean reConnect() { attempts.incrementAndGet(); return true; }
            @Override public boolean reConnectBlock() { return reConnect(); }
        });
        try {
            // Starts a round as if the link had closed; exactly two attempts are expected.
            reconnect.onClose();
            Thread.sleep(1000);
            assertEquals(2, attempts.get());
            up.set(true);
            // onConnect between the rounds must reset the attempt count, so the second onClose
            // gets two fresh attempts and the total reaches four instead of staying at two.
            reconnect.onConnect();
            up.set(false);
            reconnect.onClose();
            Thread.sleep(1000);
            assertEquals(4, attempts.get());
        } finally {
            // In finally, so any reconnect still scheduled is stopped even when an assertion
            // fails.
            reconnect.release();
        }
    }
}
