/*
 * Joins the payloads of a sequence of sub-packages into one byte array, and keeps the parts, their
 * count and the merged length alongside it.
 */
package com.draratra.protocal.datapk;

public class BaseDataPackage {
    BasePackage[] packages;
    byte[] data; // 合并后的数据
    int packageNum; // 分包总数
    int len; // 合并后数据长度

    public BaseDataPackage() {
    }

    public BaseDataPackage(BasePackage[] packages) {
        setPackages(packages);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public BasePackage[] getPackages() {
        return packages;
    }

    /**
     * Appends each non-null package's bytes after those already merged, in array order: parts of 3
     * and 2 bytes give 5 bytes and len 5. packageNum also counts null slots. len is only set
     * inside the loop, so an empty or all-null array leaves data empty and len unchanged. A null
     * array throws at packages.length.
     */
    public BaseDataPackage setPackages(BasePackage[] packages) {
        this.packages = packages;
        this.packageNum = packages.length;
        data = new byte[0];
        for (BasePackage packag : packages) {
            if (packag == null) continue;
            byte[] pkData = packag.getData();
            byte[] temp = new byte[data.length + pkData.length];
            System.arraycopy(data, 0, temp, 0, data.length);
            System.arraycopy(pkData, 0, temp, data.length, pkData.length);
            data = temp;
            len = data.length;
        }
        return this;
    }
}
