/*
 * Reads the size of the data partition through StatFs and returns used and total bytes as floats.
 */
package com.draratra.aland_public_module.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间查询
 */
public class StorageHelper {

    /**
     * @return 内部存储的已用和总大小 (字节)
     */
    public static StorageSizeInfo queryWithStorageManager(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // A float keeps 24 significant bits, so at 64 GiB (2^36 bytes) sizes are rounded to
        // multiples of 8192 bytes.
        float total = (float) statFs.getTotalBytes();
        // Available bytes exclude blocks reserved from apps, so used also counts reserved space.
        float used = total - statFs.getAvailableBytes();
        return new StorageSizeInfo(used, total);
    }

    public static class StorageSizeInfo {

        float usedSize;

        float totalSize;

        public StorageSizeInfo(float usedSize, float totalSize) {
            this.usedSize = usedSize;
            this.totalSize = totalSize;
        }

        public float getUsedSize() {
            return usedSize;
        }

        public float getTotalSize() {
            return totalSize;
        }

        @Override
        public String toString() {
            return "StorageSizeInfo{usedSize=" + usedSize + ", totalSize=" + totalSize + "}";
        }
    }
}
