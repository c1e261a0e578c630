package com.draratra.protocal.datapk;

/**
 * One segment of a frame (header, address, PID, length, content, checksum); BaseDataPackage joins
 * the segments into the whole frame.
 */
public class BasePackage {
    protected byte[] data;

    public BasePackage() {
        this(new byte[0]);
    }

    public BasePackage(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
