package com.pririrex.avlibrary.tao.audio;

/**
 * 功能: 录音数据回调（录音线程）
 */
public interface RecordStreamListener {

    /**
     * 16 位小端 PCM, 8000 Hz 单声道
     */
    void recordOfByte(byte[] bytes);

    void recordOfByte(short[] shorts);
}
