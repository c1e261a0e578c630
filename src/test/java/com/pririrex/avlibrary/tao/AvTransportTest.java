/*
 * Tests the UDP transport and the G711 codec. Each datagram from a peer socket carries a leading
 * type byte (1 JSON, 2 video, 3 audio) by which AVSocketHelper picks the receiver callback. The
 * receiver appends every event to a list that the tests poll. Other tests cover the codec round
 * trip, the inactivity timeout run on the main looper, the start error on a busy port, and
 * receiving again after reopening.
 */
package com.pririrex.avlibrary.tao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pririrex.avlibrary.tao.audio.format.G711;
import com.pririrex.avlibrary.tao.socket.AVSocketHelper;
import com.pririrex.avlibrary.tao.socket.OnSocketReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AvTransportTest {
    /**
     * Written from the receiving thread while the test thread reads it, hence copy-on-write.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AVSocketHelper helper;
    private DatagramSocket peer;

    private final OnSocketReceiver receiver = new OnSocketReceiver() {
        @Override public void onVideo(byte[] b) { events.add("video " + new String(b)); }
        @Override public void onAudio(byte[] b) { events.add("audio " + new String(b)); }
        @Override public void onReceiverStartError(SocketException e) { events.add("startError"); }
        @Override public void onJson(String j) { events.add("json " + j); }
        @Override public void onTimeOut() { events.add("timeout"); }
    };

    @After
    public void tearDown() {
        if (helper != null) helper.close();
        if (peer != null) peer.close();
    }

    @Test
    public void g711RoundTripKeepsTheSignalWithinOneQuantStep() {
        // 800 signed 16-bit samples of a sine with amplitude 20000, stored low byte first.
        byte[] pcm = new byte[1600];
        for (int i = 0; i < 800; i++) {
            short s = (short) (20000 * Math.sin(i / 7.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        byte[] law = G711.encode(pcm);
        // One byte per sample: 1600 PCM bytes encode to 800.
        assertEquals(800, law.length);
        byte[] back = G711.decode(law);
        assertEquals(pcm.length, back.length);
        for (int i = 0; i < 800; i++) {
            // Rebuilds the signed sample; masking the low byte stops its sign from spreading into
            // the high bits.
            int in = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            int out = (short) ((back[2 * i] & 0xff) | (back[2 * i + 1] << 8));
            // The allowed error is a sixteenth of the magnitude, at least 16: for a sample of
            // 20000 that is 1250.
            assertTrue(in + " -> " + out, Math.abs(in - out) <= Math.max(16, Math.abs(in) / 16));
        }
        // A-law: silence is 0xD5 and decodes to the smallest step
        assertEquals((byte) 0xD5, G711.encode(new byte[2])[0]);
    }

    @Test
    public void datagramsAreDispatchedByTypeByteAndSendsCarryIt() throws Exception {
        int port = openHelper();
        send(port, 1, "{\"connType\":1}");
        send(port, 2, "jpg");
        send(port, 3, "pcm");
        // Type 9 has no callback and must produce no event.
        send(port, 9, "unknown");
        // A lone audio type byte with no payload must also produce no event; exactly three are
        // expected.
        peer.send(new DatagramPacket(new byte[]{3}, 1, InetAddress.getByName("127.0.0.1"), port));
        waitFor(3);
        // An extra 100 ms after the third event, so a stray fourth would show up.
        Thread.sleep(100);
        assertEquals(List.of("json {\"connType\":1}", "video jpg", "audio pcm"), events);

        // Registers the peer as the remote, so sendAudio goes to it.
        helper.addRemoteAddress("127.0.0.1", peer.getLocalPort());
        helper.sendAudio(new byte[]{7, 8});
        byte[] buf = new byte[16];
        DatagramPacket got = new DatagramPacket(buf, buf.length);
        peer.setSoTimeout(3000);
        peer.receive(got);
        // The payload 7, 8 goes out behind type byte 3, the same audio type used inbound.
        assertArrayEquals(new byte[]{3, 7, 8}, java.util.Arrays.copyOf(buf, got.getLength()));
    }

    @Test
    public void ninetySecondsWithoutPacketsTimeOut() throws Exception {
        int port = openHelper();
        send(port, 3, "pcm");
        waitFor(1);
        // 89 seconds after the last packet there is no timeout yet; the 90th second fires it.
        ShadowLooper.idleMainLooper(89, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, events.size());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("timeout", events.get(1));
    }

    @Test
    public void portInUseReportsStartError() throws Exception {
        // The peer holds this port, so the helper cannot bind it.
        peer = new DatagramSocket();
        helper = new AVSocketHelper(peer.getLocalPort(), receiver);
        helper.open();
        waitFor(1);
        assertEquals("startError", events.get(0));
    }

    @Test
    public void reportsItsReceiverAndReceivesAgainWhenReopened() throws Exception {
        int port = openHelper();
        send(port, 3, "pcm");
        waitFor(1);
        assertTrue(helper.isReceiveConnect());
        helper.close();
        // Reopening after close must start receiving again.
        helper.open();
        awaitReceiver();
        send(port, 2, "jpg");
        waitFor(2);
        assertEquals(List.of("audio pcm", "video jpg"), events);
        // A second open without close must leave the port receiving.
        helper.open();
        awaitReceiver();
        send(port, 1, "{}");
        waitFor(3);
        assertEquals("json {}", events.get(2));
    }

    private int openHelper() throws Exception {
        // Borrows a free port from the OS and closes it, so the helper can bind it next.
        DatagramSocket probe = new DatagramSocket();
        int port = probe.getLocalPort();
        probe.close();
        helper = new AVSocketHelper(port, receiver);
        helper.open();
        peer = new DatagramSocket();
        // Gives the helper's receiver 200 ms to bind before packets are sent.
        Thread.sleep(200);
        return port;
    }

    private void send(int port, int type, String payload) throws Exception {
        byte[] p = payload.getBytes();
        byte[] data = new byte[p.length + 1];
        // The type byte goes first, followed by the payload bytes.
        data[0] = (byte) type;
        System.arraycopy(p, 0, data, 1, p.length);
        peer.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
    }

    private void awaitReceiver() throws InterruptedException {
        // Waits up to 3 seconds for the receiver to report connected.
        for (int i = 0; i < 300 && !helper.isReceiveConnect(); i++) Thread.sleep(10);
    }

    private void waitFor(int count) throws InterruptedException {
        // Waits up to 3 seconds and returns without failing, so the assertion that follows catches
        // a shortfall.
        for (int i = 0; i < 300 && events.size() < count; i++) Thread.sleep(10);
    }
}
