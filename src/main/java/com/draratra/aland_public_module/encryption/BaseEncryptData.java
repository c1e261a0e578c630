/*
 * Shared header of encrypted payloads plus the decrypted text. The text is transient, so Java
 * serialization and serializers that honour transient leave it out.
 */
package com.draratra.aland_public_module.encryption;

/**
 * 加密数据的公共字段: 时间戳, 数据包计数, 标记(1 跳过时效检查) 和解密后的原文
 */
public class BaseEncryptData {

    long timestamp;

    long dataCount;

    int tag;

    /**
     * 解密后的原文, 不参与序列化
     */
    transient String decryptStr;

    /**
     * Leaves timestamp, counter and tag at 0.
     */
    public BaseEncryptData() {
    }

    /**
     * tag stays 0 here, so the time check is not skipped.
     */
    public BaseEncryptData(long timestamp, long dataCount) {
        this.timestamp = timestamp;
        this.dataCount = dataCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDataCount() {
        return dataCount;
    }

    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getDecryptStr() {
        return decryptStr;
    }

    public void setDecryptStr(String decryptStr) {
        this.decryptStr = decryptStr;
    }

    @Override
    public String toString() {
        // Omits decryptStr, so the plain text never appears in this output.
        return "BaseEncryptData{timestamp=" + timestamp + ", dataCount=" + dataCount + ", tag=" + tag + "}";
    }
}
