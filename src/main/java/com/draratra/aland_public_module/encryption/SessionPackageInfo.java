/*
 * Record of one received packet for replay detection. The constructor sets timestamp, counter and
 * MD5, while the window, processing count and tolerance start at 60 000 ms, 0 and 100.
 */
package com.draratra.aland_public_module.encryption;

/**
 * 收到过的数据包: 用于识别重放
 */
public class SessionPackageInfo {

    long timestamp;

    long dataCount;

    String md5;

    /**
     * 数据包有效时长 ms
     */
    long vaildTime = 60 * 1000;

    /**
     * 已处理次数
     */
    int opCount = 0;

    /**
     * 与对方计数器允许相差的包数
     */
    long allowCount = 100;

    public SessionPackageInfo(long timestamp, long dataCount, String md5) {
        this.timestamp = timestamp;
        this.dataCount = dataCount;
        this.md5 = md5;
    }
}
