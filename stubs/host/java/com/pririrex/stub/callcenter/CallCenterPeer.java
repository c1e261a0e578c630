// Stands in for the call-center operator's client (another program, not in this repo): it calls the
// device over UDP from 127.0.0.1 (datagram = 1 type byte + payload: 1 ConnectBean JSON, 2 JPEG,
// 3 G.711), repeating the call until the device answers, streams a tone and JPEG frames it draws,
// checks what the device sends back and hangs up.
// The stand-in server starts it on an accepted msg 4 with CallCenterPeer.callDevice(port).
package com.pririrex.stub.callcenter;

import com.google.gson.Gson;
import com.pririrex.avlibrary.tao.ConnectBean;
import com.pririrex.avlibrary.tao.audio.format.G711;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CallCenterPeer implements Closeable {
    public static final String HOST = "127.0.0.1";

    private final int devicePort;
    private final Gson gson = new Gson();
    private DatagramSocket socket;
    private Thread receiver;
    private Thread media;
    private volatile boolean closed;
    private volatile int reply;
    private final CountDownLatch replied = new CountDownLatch(1);
    private final CountDownLatch deviceHungUp = new CountDownLatch(1);
    private final CountDownLatch mediaSeen = new CountDownLatch(2);
    private final AtomicInteger audioFrames = new AtomicInteger();
    private final AtomicInteger videoFrames = new AtomicInteger();
    private final AtomicInteger badFrames = new AtomicInteger();
    private int frameNo;

    public CallCenterPeer(int devicePort) {
        this.devicePort = devicePort;
    }

    /**
     * Calls the device after the server has answered its request and, once it accepts, streams
     * media in the background until hangUp().
     */
    public static CallCenterPeer callDevice(final int devicePort) {
        final CallCenterPeer peer = new CallCenterPeer(devicePort);
        Thread t = new Thread(() -> {
            try {
                peer.call();
            } catch (IOException e) {
                return;
            }
            if (peer.awaitReply(20000) == 3) {
                peer.startMedia();
            }
        }, "CallCenterPeer-answer");
        t.setDaemon(true);
        t.start();
        return peer;
    }

    /**
     * Binds its own port on 127.0.0.1 and sends connType 1, again every 200 ms until the device
     * answers (its port may not be open yet) or 20 s have passed.
     */
    public void call() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getByName(HOST));
        receiver = new Thread(this::receive, "CallCenterPeer-receive");
        receiver.setDaemon(true);
        receiver.start();
        sendConnType(1);
        Thread ringing = new Thread(() -> {
            try {
                for (int i = 0; i < 100 && !closed && !replied.await(200, TimeUnit.MILLISECONDS); i++) {
                    sendConnType(1);
                }
            } catch (InterruptedException | IOException e) {
                // closed
            }
        }, "CallCenterPeer-ring");
        ringing.setDaemon(true);
        ringing.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Waits for the device's answer to the call: 3 accepted, 2 busy, 0 none. */
    public int awaitReply(long ms) {
        try {
            replied.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply;
    }

    /** True once the device has sent at least one audio frame and one valid JPEG frame. */
    public boolean awaitMedia(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (audioFrames.get() > 0 && videoFrames.get() > 0) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public boolean awaitDeviceHangUp(long ms) throws InterruptedException {
        return deviceHungUp.await(ms, TimeUnit.MILLISECONDS);
    }

    public int getAudioFrames() {
        return audioFrames.get();
    }

    public int getVideoFrames() {
        return videoFrames.get();
    }

    /** Frames from the device that were not what their type byte says. */
    public int getBadFrames() {
        return badFrames.get();
    }

    /** A 400 Hz tone chunk and a drawn JPEG frame every 100 ms. */
    public synchronized void startMedia() {
        if (media != null) {
            return;
        }
        media = new Thread(() -> {
            while (!closed) {
                try {
                    sendAudio(tone(320));
                    sendVideo(jpeg());
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    if (closed) {
                        return;
                    }
                }
            }
        }, "CallCenterPeer-media");
        media.setDaemon(true);
        media.start();
    }

    public void sendAudio(byte[] pcm) throws IOException {
        send(3, G711.encode(pcm));
    }

    public void sendVideo(byte[] jpeg) throws IOException {
        send(2, jpeg);
    }

    public void sendConnType(int connType) throws IOException {
        send(1, gson.toJson(new ConnectBean(connType, HOST, getPort())).getBytes());
    }

    /** Stops the media and sends connType 4. */
    public void hangUp() throws IOException {
        stopMedia();
        sendConnType(4);
    }

    @Override
    public void close() {
        closed = true;
        stopMedia();
        if (socket != null) {
            socket.close();
        }
    }

    private synchronized void stopMedia() {
        if (media != null) {
            media.interrupt();
            media = null;
        }
    }

    private void send(int type, byte[] payload) throws IOException {
        byte[] data = new byte[payload.length + 1];
        data[0] = (byte) type;
        System.arraycopy(payload, 0, data, 1, payload.length);
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(HOST), devicePort));
    }

    private void receive() {
        byte[] buffer = new byte[1024 * 100];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            if (packet.getLength() < 2) {
                badFrames.incrementAndGet();
                continue;
            }
            int type = buffer[0];
            int len = packet.getLength() - 1;
            if (type == 1) {
                ConnectBean bean = gson.fromJson(new String(buffer, 1, len), ConnectBean.class);
                if ((bean.getConnType() == 2 || bean.getConnType() == 3) && replied.getCount() > 0) {
                    reply = bean.getConnType(); // the answer to a repeated call is not taken
                    replied.countDown();
                } else if (bean.getConnType() == 4) {
                    deviceHungUp.countDown();
                }
            } else if (type == 2) {
                if ((buffer[1] & 0xff) == 0xFF && (buffer[2] & 0xff) == 0xD8) {
                    videoFrames.incrementAndGet();
                } else {
                    badFrames.incrementAndGet();
                }
            } else if (type == 3) {
                audioFrames.incrementAndGet();
            } else {
                badFrames.incrementAndGet();
            }
        }
    }

    private static byte[] tone(int samples) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.ORANGE);
        g.fillRect((frameNo++ * 8) % 160, 40, 20, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
