package com.torrirel.rb_fingler_library.stub;

import android.serialport.SerialPort2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the native serial port (libSerialPort_tao): instead of a tty, the port's streams
 * reach FakeFingerModule, a fingerprint module answering EF01 frames.
 */
@Implements(SerialPort2.class)
public class ShadowSerialPort2 {
    FakeFingerModule.Link link;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(String device, int baudrate, int dataBits, int stopBits, char parity, int flags) {
        link = FakeFingerModule.get().connect(device);
    }

    @Implementation
    protected InputStream getInputStream() {
        return link.in;
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return link.out;
    }

    @Implementation
    protected void close() {
        link.close();
    }
}
