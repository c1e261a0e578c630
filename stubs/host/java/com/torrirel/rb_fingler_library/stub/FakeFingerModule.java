package com.torrirel.rb_fingler_library.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Stands in for the serial fingerprint module: parses the EF01 frames the host writes and answers
 * from its own slot/template store. A finger is "placed" with press(template); identify finds the
 * slot holding the same template bytes. Auto identify answers 0x26 (超时) when no finger comes
 * within identifyWaitMs.
 */
public class FakeFingerModule {
    static final FakeFingerModule INSTANCE = new FakeFingerModule();

    public static FakeFingerModule get() {
        return INSTANCE;
    }

    public int capacity = 100;
    public long identifyWaitMs = 1500;
    public final Map<Integer, byte[]> slots = new TreeMap<>();
    final Map<Integer, byte[]> buffers = new TreeMap<>();
    /** Instruction code → confirm code the next such command is answered with. */
    public final Map<Integer, Integer> failNext = new TreeMap<>();
    /** Instruction code → how many such commands in a row failNext answers (once when absent). */
    public final Map<Integer, Integer> failTimes = new TreeMap<>();
    public volatile byte[] led;
    public volatile String device;
    public final StringBuffer log = new StringBuffer();

    Link link;
    byte[] received = new byte[0];
    int downBuffer = -1;
    ByteArrayOutputStream down;
    Integer pending; // 0x32 identify or 0x31 enroll waiting for a finger
    int pendingSlot;
    int waits; // counts the waits, so a timer left from an earlier wait cannot end a later one
    Timer timer;

    public synchronized void reset() {
        capacity = 100;
        identifyWaitMs = 1500;
        slots.clear();
        buffers.clear();
        failNext.clear();
        failTimes.clear();
        led = null;
        log.setLength(0);
        received = new byte[0];
        down = null;
        pending = null;
    }

    synchronized Link connect(String device) {
        this.device = device;
        link = new Link();
        return link;
    }

    /** A finger with this template touches the sensor. */
    public synchronized boolean press(byte[] template) {
        if (pending == null) return false;
        int op = pending;
        pending = null;
        if (op == 0x31) {
            ack(0x00, 0x01, 0x00);
            slots.put(pendingSlot, template);
            ack(0x00, 0x06, 0xF2);
            return true;
        }
        ack(0x00, 0x01, 0, 0, 0, 0);
        for (Map.Entry<Integer, byte[]> e : slots.entrySet()) {
            // A hit needs the pressed template to equal the stored one byte for byte, and it
            // always reports a score of 100; a real sensor scores how closely the captured
            // features match, so a template that differs in one byte still misses here.
            if (Arrays.equals(e.getValue(), template)) {
                ack(0x00, 0x05, e.getKey() >> 8, e.getKey(), 0, 100);
                return true;
            }
        }
        ack(0x09, 0x05, 0xFF, 0xFF, 0, 0);
        return true;
    }

    public synchronized boolean waitingForFinger() {
        return pending != null;
    }

    synchronized void fromHost(byte[] b) {
        received = cat(received, b);
        while (received.length >= 9) {
            int h = 0;
            while (h + 1 < received.length && !((received[h] & 0xFF) == 0xEF && received[h + 1] == 0x01)) h++;
            received = Arrays.copyOfRange(received, h, received.length);
            if (received.length < 9) return;
            int n = 9 + ((received[7] & 0xFF) << 8 | (received[8] & 0xFF));
            if (received.length < n) return;
            byte[] f = Arrays.copyOf(received, n);
            received = Arrays.copyOfRange(received, n, received.length);
            frame(f[6] & 0xFF, Arrays.copyOfRange(f, 9, n - 2), (f[n - 2] & 0xFF) << 8 | (f[n - 1] & 0xFF));
        }
    }

    void frame(int pid, byte[] c, int sum) {
        if (sum != sum(pid, c)) {
            ack(0x01);
            return;
        }
        if (pid == 0x02 || pid == 0x08) {
            if (down == null) return;
            down.write(c, 0, c.length);
            if (pid == 0x08) {
                buffers.put(downBuffer, down.toByteArray());
                down = null;
            }
            return;
        }
        int ins = c[0] & 0xFF;
        log.append(String.format("%02X ", ins));
        Integer fail = failNext.get(ins);
        if (fail != null && failTimes.merge(ins, -1, Integer::sum) <= 0) {
            failNext.remove(ins);
            failTimes.remove(ins);
        }
        if (fail != null) {
            ack(fail);
            return;
        }
        switch (ins) {
            case 0x53: ack(0x55); break;
            // Only the password 0 passes, whatever was set before; a real module checks against
            // its stored password, which is 0 by default.
            case 0x13: ack(u32(c, 1) == 0 ? 0x00 : 0x13); break;
            // Apart from capacity, every parameter in this answer is a fixed value; a real module
            // reports its actual settings.
            case 0x0F: ack(0x00, 0, 0, 0, 9, capacity >> 8, capacity, 0, 3, 0xFF, 0xFF, 0xFF, 0xFF, 0, 2, 0, 6); break;
            case 0x1D: ack(0x00, slots.size() >> 8, slots.size()); break;
            case 0x1F: {
                int[] a = new int[33];
                for (int s : slots.keySet()) {
                    int i = s - (c[1] & 0xFF) * 256;
                    if (i >= 0 && i < 256) a[1 + i / 8] |= 1 << (i % 8);
                }
                ack(a);
                break;
            }
            case 0x3C: led = Arrays.copyOfRange(c, 1, c.length); ack(0x00); break;
            case 0x32: waitFinger(0x32, 0); break;
            case 0x31: waitFinger(0x31, u16(c, 1)); break;
            case 0x30: pending = null; ack(0x00); break;
            case 0x0D: slots.clear(); ack(0x00); break;
            case 0x0C: {
                int id = u16(c, 1), n = u16(c, 3);
                if (id + n > capacity) { ack(0x10); break; }
                for (int i = id; i < id + n; i++) slots.remove(i);
                ack(0x00);
                break;
            }
            case 0x09: downBuffer = c[1]; down = new ByteArrayOutputStream(); ack(0x00); break;
            case 0x06: {
                int page = u16(c, 2);
                byte[] t = buffers.get((int) c[1]);
                if (page >= capacity) ack(0x0B);
                else if (t == null) ack(0x01);
                else { slots.put(page, t); ack(0x00); }
                break;
            }
            case 0x07: {
                byte[] t = slots.get(u16(c, 2));
                if (t == null) { ack(0x0C); break; }
                buffers.put((int) c[1], t);
                ack(0x00);
                break;
            }
            case 0x08: {
                byte[] t = buffers.get((int) c[1]);
                if (t == null) { ack(0x0C); break; }
                ack(0x00);
                for (int i = 0; i < t.length; i += 128)
                    send(i + 128 >= t.length ? 0x08 : 0x02, Arrays.copyOfRange(t, i, Math.min(t.length, i + 128)));
                break;
            }
            default: ack(0x01);
        }
    }

    void waitFinger(int op, int slot) {
        pending = op;
        pendingSlot = slot;
        final int wait = ++waits;
        if (timer == null) timer = new Timer("fake-finger", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (FakeFingerModule.this) {
                    if (pending != null && waits == wait) {
                        pending = null;
                        ack(0x26, 0, 0, 0, 0, 0);
                    }
                }
            }
        }, identifyWaitMs);
    }

    void ack(int... content) {
        byte[] c = new byte[content.length];
        for (int i = 0; i < c.length; i++) c[i] = (byte) content[i];
        send(0x07, c);
    }

    void send(int pid, byte[] c) {
        int len = c.length + 2, s = sum(pid, c);
        byte[] f = cat(new byte[]{(byte) 0xEF, 0x01, -1, -1, -1, -1, (byte) pid, (byte) (len >> 8), (byte) len}, c);
        if (link != null) link.toHost(cat(f, new byte[]{(byte) (s >> 8), (byte) s}));
    }

    static int sum(int pid, byte[] c) {
        int len = c.length + 2, s = pid + (len >> 8) + (len & 0xFF);
        for (byte b : c) s += b & 0xFF;
        return s & 0xFFFF;
    }

    static int u16(byte[] c, int i) {
        return (c[i] & 0xFF) << 8 | (c[i + 1] & 0xFF);
    }

    static long u32(byte[] c, int i) {
        return (long) u16(c, i) << 16 | u16(c, i + 2);
    }

    static byte[] cat(byte[] a, byte[] b) {
        byte[] o = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, o, a.length, b.length);
        return o;
    }

    /** One open port: bytes the host writes go to the module, answers queue up for the host to read. */
    public class Link {
        final Object lock = new Object();
        byte[] queue = new byte[0];
        volatile boolean closed;

        void toHost(byte[] b) {
            synchronized (lock) {
                if (!closed) queue = cat(queue, b);
            }
        }

        void close() {
            closed = true;
            synchronized (FakeFingerModule.this) {
                if (link == this) link = null;
                pending = null;
            }
        }

        final InputStream in = new InputStream() {
            @Override
            public int available() {
                synchronized (lock) {
                    return queue.length;
                }
            }

            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                synchronized (lock) {
                    int n = Math.min(len, queue.length);
                    System.arraycopy(queue, 0, b, off, n);
                    queue = Arrays.copyOfRange(queue, n, queue.length);
                    return n;
                }
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (closed) throw new IOException("closed");
                fromHost(Arrays.copyOfRange(b, off, off + len));
            }
        };
    }
}
