/*
 * Holds raw frame content. When built from parts, it keeps both their bytes joined in order and
 * the part list, so one object serves as bytes to send and as answer fields to read.
 */
package com.torrirel.rb_fingler_library.cmdPk.base;

import com.draratra.protocal.datapk.BasePackage;

/** The content of a frame, and the parts it is read into. */
public class ParamPackage extends BasePackage {
    /**
     * Stays empty for a package made from raw bytes, so getParamPackageList returns an empty array
     * there.
     */
    ParamPackage[] paramPackageList = new ParamPackage[0];

    public ParamPackage(byte[] data) {
        super(data);
    }

    public ParamPackage(ParamPackage... list) {
        super(join(list));
        this.paramPackageList = list;
    }

    public ParamPackage[] getParamPackageList() {
        return paramPackageList;
    }

    static byte[] join(ParamPackage[] list) {
        int n = 0;
        for (ParamPackage p : list) n += p.getData().length;
        byte[] out = new byte[n];
        n = 0;
        for (ParamPackage p : list) {
            System.arraycopy(p.getData(), 0, out, n, p.getData().length);
            n += p.getData().length;
        }
        return out;
    }

    public static byte[] part(byte[] b, int from, int len) {
        // Clamped to the bytes available: part({1,2,3}, 1, 5) gives {2,3}, and a start past the
        // end or a negative len gives an empty array.
        byte[] out = new byte[Math.max(0, Math.min(len, b.length - from))];
        if (out.length > 0) System.arraycopy(b, from, out, 0, out.length);
        return out;
    }

    /** Big-endian u16 at index i of this package's data, 0 when absent. */
    protected int u16(int i) {
        return data.length > i + 1 ? (data[i] & 0xFF) << 8 | (data[i + 1] & 0xFF) : 0;
    }

    protected int u8(int i) {
        return data.length > i ? data[i] & 0xFF : 0;
    }
}
